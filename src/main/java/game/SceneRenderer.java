/*
 * Runs one frame of the spell sprite stacks on a GameScreen: the main stack if it is running,
 * otherwise the alternate stack, and then, independently, the effect stack. For the main or
 * alternate stack, nothing is placed until the player's cast reports done. Once it does, the stack
 * gets one position per enemy, or a single position beside screen centre when there are no
 * enemies. When no enemy is alive and the stage is not ending, nearby bosses set a single target
 * instead. The main stack times its own frames and the static flash flags, while the alternate
 * stack delegates to its update method. Ending either stack clears its GameScreen flag, and the
 * effect stack clears player invulnerability when its time runs out.
 */
package game;

/**
 * SceneRenderer — character animation and sprite stack updates.
 */
public final class SceneRenderer {

    // ── Sprite stack updates ─────────────────────────────────────────

    /**
     * Updates active sprite stacks: populates enemy/object positions,
     * drives animation frame-by-frame, and deactivates completed stacks.
     */
    public static void updateScene(GameScreen gs) {
        // Only one of the main and alternate branches runs per call, and the main stack has
        // priority, so the alternate stack waits until mainActive is false or mainStack is null.
        if (gs.mainStack != null && gs.mainActive) {
            // The cast is advanced on every frame while the main stack is active, and spellDone is
            // read right after, so the stack starts on the frame the cast finishes.
            gs.player.castSpell(1);
            // The count is one per enemy, or one when there is no enemy array, matching the single
            // fallback position added below.
            if (gs.player.spellDone) {
                if (gs.enemies != null)
                    gs.mainStack.count = gs.enemies.length;
                else
                    gs.mainStack.count = 1;

                // Each branch of this loop sets spawnPending to false before the condition is
                // checked again, so positions are filled at most once per pending spawn.
                while (gs.spawnPending) {
                    if (gs.enemies != null && gs.enemies.length > 0) {
                        // Every enemy index gets a position, dead ones included, so slot i always
                        // matches enemies[i].
                        for (int i = 0; i < gs.enemies.length; ++i) {
                            // A live target is offset by one twenty-fourth of its image width: an
                            // image 480 wide at posX 1000 gives x 1020, at the player's height.
                            if (!gs.enemies[i].isDead()) {
                                gs.mainStack.addPosition(i,
                                        gs.enemies[i].posX + gs.enemies[i].image.getWidth() / 24,
                                        gs.player.posY);
                            } else if (gs.player.facing == 10) {
                                gs.mainStack.addPosition(i,
                                        GameScreen.screenWidth / 2 - 50,
                                        gs.player.posY);
                            } else {
                                gs.mainStack.addPosition(i,
                                        GameScreen.screenWidth / 2 + 50,
                                        gs.player.posY);
                            }
                            // On the last index the pending flag clears and the stack's timers
                            // restart, so frame timing counts from when the positions were filled.
                            if (i >= gs.enemies.length - 1) {
                                gs.spawnPending = false;
                                gs.mainStack.resetTimers();
                            }
                        }
                        // Jumps back to the while test, which now fails because spawnPending was
                        // cleared on the last enemy.
                        continue;
                    }
                    // Without enemies, a single slot 0 is placed beside screen centre, using the
                    // same facing rule as for dead enemies.
                    if (gs.player.facing == 10) {
                        gs.mainStack.addPosition(0,
                                GameScreen.screenWidth / 2 - 50,
                                gs.player.posY);
                    } else {
                        gs.mainStack.addPosition(0,
                                GameScreen.screenWidth / 2 + 50,
                                gs.player.posY);
                    }
                    gs.spawnPending = false;
                    gs.mainStack.resetTimers();
                }

                // When every enemy is dead, a nearby boss or object becomes the single target. The
                // checks run in fixed order and each match calls setSinglePosition again.
                if (gs.countAliveEnemies() == 0 && !GameScreen.stageEnding) {
                    // Each range test accepts a player within one screen width of the target on
                    // either side: with screenWidth 800 and a target at x 2000, player posX from
                    // 1200 to 2800 qualifies.
                    if (gs.fadeScreen != null && !gs.fadeScreen.removed)
                        if (gs.player.posX >= gs.fadeScreen.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.fadeScreen.x + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.fadeScreen.x + gs.fadeScreen.sprite.getWidth() / 2,
                                    gs.player.posY);

                    // Medusa is aimed at its world x at the player's height.
                    if (gs.medusa != null && !gs.medusa.removed)
                        if (gs.player.posX >= gs.medusa.worldX - GameScreen.screenWidth
                         && gs.player.posX <= gs.medusa.worldX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.medusa.worldX, gs.player.posY);

                    // The phoenix is only considered while moveDirection is non-zero. This method
                    // resets moveDirection to 0 below, so it has to be set again between calls.
                    if (gs.phoenix != null && gs.phoenix.health > 0 && gs.moveDirection != 0)
                        if (gs.player.posX >= gs.phoenix.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.phoenix.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.phoenix.posX, gs.phoenix.posY);

                    // The spawn boss target sits 96 below its posY, rather than at the player's
                    // height.
                    if (gs.spawnBoss != null && gs.spawnBoss.hp > 0)
                        if (gs.player.posX >= gs.spawnBoss.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.spawnBoss.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.spawnBoss.posX, gs.spawnBoss.posY + 96);

                    // Both tree devils are checked separately with the same rule, so the second
                    // one is considered after the first.
                    if (gs.treeDevil != null && gs.treeDevil.hp > 0)
                        if (gs.player.posX >= gs.treeDevil.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.treeDevil.x + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.treeDevil.x, gs.player.posY);

                    if (gs.treeDevilSecond != null && gs.treeDevilSecond.hp > 0)
                        if (gs.player.posX >= gs.treeDevilSecond.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.treeDevilSecond.x + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.treeDevilSecond.x, gs.player.posY);

                    // Poseidon, the boss enemy and Dracula are aimed at fixed x offsets of 100, 40
                    // and 50 from their positions.
                    if (gs.poseidon != null && gs.poseidon.health > 0)
                        if (gs.player.posX >= gs.poseidon.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.poseidon.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.poseidon.posX + 100, gs.player.posY);

                    if (gs.bossEnemy != null && gs.bossEnemy.hp > 0)
                        if (gs.player.posX >= gs.bossEnemy.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bossEnemy.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.bossEnemy.posX + 40, gs.bossEnemy.posY);

                    // Anubis is aimed at its own x and y, not at the player's height.
                    if (gs.anubis != null && gs.anubis.hp > 0)
                        if (gs.player.posX >= gs.anubis.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.anubis.x + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.anubis.x, gs.anubis.y);

                    if (gs.dracula != null && gs.dracula.health > 0)
                        if (gs.player.posX >= gs.dracula.baseX - GameScreen.screenWidth
                         && gs.player.posX <= gs.dracula.baseX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.dracula.baseX + 50, gs.player.posY);

                    // The last four targets have no distance test, so a live one is targeted
                    // wherever the player is.
                    if (gs.horseKnight != null && gs.horseKnight.hitPoints > 0)
                        gs.mainStack.setSinglePosition(
                                gs.horseKnight.posX, gs.player.posY);

                    if (gs.bossSkillEffect != null && gs.bossSkillEffect.health > 0)
                        gs.mainStack.setSinglePosition(
                                gs.bossSkillEffect.baseX, gs.player.posY);

                    if (gs.queen != null && gs.queen.hp > 0)
                        gs.mainStack.setSinglePosition(
                                gs.queen.positionX, gs.player.posY);

                    if (gs.tower != null && gs.tower.health > 0)
                        gs.mainStack.setSinglePosition(
                                gs.tower.originX + 60, gs.player.posY);
                }

                // Cleared after the target checks so that the phoenix test above only sees
                // movement recorded since the previous call.
                gs.moveDirection = 0;

                // The stack is marked active on every frame while it animates; the frame step
                // below is what turns it off.
                SpriteStack ms = gs.mainStack;
                ms.active = true;

                // Flash turns on, switches to hold after 300 ms and ends after 400 ms
                GameScreen.flashOn = true;
                // flashOn is set to true just above on every call, so the end state depends only
                // on elapsed time. Under 300 ms, flashOn stays true. From 300 to 399 ms, flashOn
                // ends false and flashHold true. From 400 ms on, both end false in the same call.
                if (System.currentTimeMillis() - ms.startTime >= 300L)
                    if (GameScreen.flashOn) {
                        GameScreen.flashOn  = false;
                        GameScreen.flashHold = true;
                    }
                if (System.currentTimeMillis() - ms.startTime >= 400L)
                    if (GameScreen.flashHold)
                        GameScreen.flashHold = false;

                // Frames advance only after frameDelay has passed since lastFrameTime.
                // lastFrameTime is updated only when a frame actually advances.
                if (System.currentTimeMillis() - ms.lastFrameTime >= ms.frameDelay) {
                    // Steps until the last frame, frameCount - 1. A delay tick that falls on the
                    // last frame ends the stack instead of advancing.
                    if (ms.sprite.getFrame() < ms.frameCount - 1) {
                        ms.sprite.nextFrame();
                        // hitFrame is true only for the frame in which the sprite has just reached
                        // frame 5, and it resets to false on the next advance.
                        if (ms.sprite.getFrame() == 5)
                            ms.hitFrame = true;
                        else
                            ms.hitFrame = false;
                        ms.lastFrameTime = System.currentTimeMillis();
                    } else {
                        // Ending clears the count so that no positions remain in use for the next
                        // cast.
                        ms.active = false;
                        ms.count  = 0;
                    }
                }

                // Shake runs on every animating frame of either stack while the static
                // shakeEnabled flag is set.
                if (GameScreen.shakeEnabled)
                    gs.updateShake();

                // Clearing mainActive releases the branch, so on the next call the alternate
                // stack, if active, gets its turn.
                if (!gs.mainStack.active)
                    gs.mainActive = false;
            } else {
                // Until the cast is done, the animation restarts on every call, so it always
                // begins from its first frame once positions are filled.
                gs.mainStack.restartAnimation();
            }

        } else if (gs.altStack != null && gs.altActive) {
            // Mirrors the main branch with cast 2 and altStack. The position filling and boss
            // targeting follow the same rules and offsets.
            gs.player.castSpell(2);
            if (gs.player.spellDone) {
                if (gs.enemies != null)
                    gs.altStack.count = gs.enemies.length;
                else
                    gs.altStack.count = 1;

                // As in the main branch, this loop fills positions once and exits after
                // spawnPending clears.
                while (gs.spawnPending) {
                    if (gs.enemies != null && gs.enemies.length > 0) {
                        for (int i = 0; i < gs.enemies.length; ++i) {
                            if (!gs.enemies[i].isDead()) {
                                gs.altStack.addPosition(i,
                                        gs.enemies[i].posX + gs.enemies[i].image.getWidth() / 24,
                                        gs.player.posY);
                            } else if (gs.player.facing == 10) {
                                gs.altStack.addPosition(i,
                                        GameScreen.screenWidth / 2 - 50,
                                        gs.player.posY);
                            } else {
                                gs.altStack.addPosition(i,
                                        GameScreen.screenWidth / 2 + 50,
                                        gs.player.posY);
                            }
                            // The last enemy clears the pending flag and restarts the alternate
                            // stack's timers.
                            if (i >= gs.enemies.length - 1) {
                                gs.spawnPending = false;
                                gs.altStack.resetTimers();
                            }
                        }
                        continue;
                    }
                    if (gs.player.facing == 10) {
                        gs.altStack.addPosition(0,
                                GameScreen.screenWidth / 2 - 50,
                                gs.player.posY);
                    } else {
                        gs.altStack.addPosition(0,
                                GameScreen.screenWidth / 2 + 50,
                                gs.player.posY);
                    }
                    gs.spawnPending = false;
                    gs.altStack.resetTimers();
                }

                // Same target order, distance window and offsets as the main branch, applied to
                // altStack.
                if (gs.countAliveEnemies() == 0 && !GameScreen.stageEnding) {
                    if (gs.fadeScreen != null && !gs.fadeScreen.removed)
                        if (gs.player.posX >= gs.fadeScreen.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.fadeScreen.x + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.fadeScreen.x + gs.fadeScreen.sprite.getWidth() / 2,
                                    gs.player.posY);

                    if (gs.medusa != null && !gs.medusa.removed)
                        if (gs.player.posX >= gs.medusa.worldX - GameScreen.screenWidth
                         && gs.player.posX <= gs.medusa.worldX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.medusa.worldX, gs.player.posY);

                    if (gs.phoenix != null && gs.phoenix.health > 0 && gs.moveDirection != 0)
                        if (gs.player.posX >= gs.phoenix.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.phoenix.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.phoenix.posX, gs.phoenix.posY);

                    if (gs.spawnBoss != null && gs.spawnBoss.hp > 0)
                        if (gs.player.posX >= gs.spawnBoss.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.spawnBoss.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.spawnBoss.posX, gs.spawnBoss.posY + 96);

                    if (gs.treeDevil != null && gs.treeDevil.hp > 0)
                        if (gs.player.posX >= gs.treeDevil.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.treeDevil.x + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.treeDevil.x, gs.player.posY);

                    if (gs.treeDevilSecond != null && gs.treeDevilSecond.hp > 0)
                        if (gs.player.posX >= gs.treeDevilSecond.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.treeDevilSecond.x + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.treeDevilSecond.x, gs.player.posY);

                    if (gs.poseidon != null && gs.poseidon.health > 0)
                        if (gs.player.posX >= gs.poseidon.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.poseidon.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.poseidon.posX + 100, gs.player.posY);

                    if (gs.bossEnemy != null && gs.bossEnemy.hp > 0)
                        if (gs.player.posX >= gs.bossEnemy.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bossEnemy.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.bossEnemy.posX + 40, gs.bossEnemy.posY);

                    if (gs.anubis != null && gs.anubis.hp > 0)
                        if (gs.player.posX >= gs.anubis.x - GameScreen.screenWidth
                         && gs.player.posX <= gs.anubis.x + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.anubis.x, gs.anubis.y);

                    if (gs.dracula != null && gs.dracula.health > 0)
                        if (gs.player.posX >= gs.dracula.baseX - GameScreen.screenWidth
                         && gs.player.posX <= gs.dracula.baseX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.dracula.baseX + 50, gs.player.posY);

                    if (gs.horseKnight != null && gs.horseKnight.hitPoints > 0)
                        gs.altStack.setSinglePosition(
                                gs.horseKnight.posX, gs.player.posY);

                    if (gs.bossSkillEffect != null && gs.bossSkillEffect.health > 0)
                        gs.altStack.setSinglePosition(
                                gs.bossSkillEffect.baseX, gs.player.posY);

                    if (gs.queen != null && gs.queen.hp > 0)
                        gs.altStack.setSinglePosition(
                                gs.queen.positionX, gs.player.posY);

                    if (gs.tower != null && gs.tower.health > 0)
                        gs.altStack.setSinglePosition(
                                gs.tower.originX + 60, gs.player.posY);
                }

                // Reset after the targeting, as in the main branch, so the phoenix check needs
                // fresh movement.
                gs.moveDirection = 0;
                // Unlike the main branch, frame timing, deactivation and any flash handling are
                // left to the stack's own update, not done inline here.
                gs.altStack.update();

                if (GameScreen.shakeEnabled)
                    gs.updateShake();

                // If update has turned the stack off, altActive is cleared so the branch stops
                // running.
                if (!gs.altStack.active)
                    gs.altActive = false;
            } else {
                // Keeps the alternate animation at its start while the cast is still running.
                gs.altStack.restartAnimation();
            }
        }

        // Runs after whichever stack branch ran, or when neither ran, so the effect can animate at
        // the same time as a spell.
        if (gs.effectStack != null && gs.effectActive) {
            SpriteStack es = gs.effectStack;
            // ready is set to true on each call and only cleared once the duration has run out, so
            // it means the effect is still running.
            es.ready = true;

            // The effect runs for maxDuration measured from resetTime. With maxDuration 1000 and
            // minInterval 100, that is roughly ten frame steps.
            if (System.currentTimeMillis() - es.resetTime < es.maxDuration) {
                // A frame step happens only when minInterval has elapsed since holdTime, which is
                // then moved to now.
                if (System.currentTimeMillis() - es.holdTime >= es.minInterval) {
                    es.sprite.nextFrame();
                    es.holdTime = System.currentTimeMillis();
                }
            } else {
                // Past maxDuration the sprite stops stepping and the effect is marked finished.
                es.ready = false;
            }

            // Finishing the effect also ends player invulnerability, so the two last exactly as
            // long as each other.
            if (!gs.effectStack.ready) {
                gs.effectActive         = false;
                gs.player.invulnerable  = false;
            }
        }
    }

}
