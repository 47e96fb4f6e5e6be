/*
 * Runs one update of the stage-specific bosses, events and hazards for a GameScreen, reading and
 * writing the screen's entities, its StageState flags and GameScreen's static flags. Bats are
 * updated on every call. The per-stage boss logic and the optional bosses run only once no enemies
 * are alive and the stage has not ended. The phoenix and the flame row are then handled regardless
 * of that gate. Each dialogue or reward fires once, guarded by a StageState flag, and each of the
 * six spawn flags below stops a nulled boss from being rebuilt.
 */
package game;

/**
 * Advances stage-specific mechanics and triggers one-time reward/state transitions.
 */
public final class StageUpdater {

    /**
     * One spawn flag per stage boss, set when that boss is constructed and never cleared by this
     * class. Once a defeated boss field is nulled, later calls cannot create it again for the life
     * of this StageUpdater.
     */
    private boolean fadeScreenSpawned;
    private boolean treeDevilSecondSpawned;
    private boolean anubisSpawned;
    private boolean bossEnemySpawned;
    private boolean poseidonSpawned;
    private boolean pirateSpawned;

    public final void update(GameScreen screen) {
        // Every element of bats is dereferenced, so the array must hold no null entries; each bat
        // reacts to the player's current state.
        if (screen.bats != null) {
            for (int i = 0; i < screen.bats.length; i++) {
                screen.bats[i].update(screen.player);
            }
        }
        // This gate covers the stage switch and all optional bosses down to combatCharacter. A
        // single live enemy pauses all of them, including their updates.
        if (screen.countAliveEnemies() == 0 && !screen.stageState.stageEnded) {
            switch (GameScreen.stage) {
                case 1:
                    // The stage 1 end marker is placed half a screen left of the stage's right
                    // edge, shifted by scrollOffset. For example, with screenWidth 240 its x is
                    // stageWidth - 120 + scrollOffset and its y is screenHeight - 83.
                    if (screen.fadeScreen == null && !fadeScreenSpawned) {
                        screen.fadeScreen = new FadeScreen();
                        screen.fadeScreen.place(GameScreen.stageWidth - (GameScreen.screenWidth / 2) + GameScreen.scrollOffset, GameScreen.screenHeight - 147 + 64, 2432 + GameScreen.scrollOffset, 3248 + GameScreen.scrollOffset);
                        fadeScreenSpawned = true;
                    }
                    if (screen.fadeScreen != null) {
                        screen.fadeScreen.update(screen.player);
                        // The transitioning check stops this completion block from running again
                        // after the screen has been flagged for transition. The fade screen is
                        // disposed and nulled before the garbage collection hint.
                        if (screen.fadeScreen.removed && !screen.transitioning) {
                            screen.fadeScreen.dispose();
                            screen.fadeScreen = null;
                            Runtime.getRuntime().gc();
                            screen.achievements.questDone[0] = true;
                            // Puts the player into animation state 1 before the dialogue starts,
                            // unless the player is already in that state. The same pattern recurs
                            // in the cases below.
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            // Each event moves the dialogue on with nextLine and sets talkActive
                            // and talkCompleted together, so other code sees a new line to show.
                            screen.stageState.nextLine();
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.transitioning = true;
                        }
                    }
                    break;
                case 2:
                    // Stage 2 never builds its tree devil here; it only drives one that already
                    // exists. The talk fires once, when the player is in state 1 or 2 and within
                    // half a screen of the devil. With screenWidth 240 and treeDevil.x 2000, that
                    // means posX must be at least 1880.
                    if (screen.treeDevil != null) {
                        screen.treeDevil.update(screen.player);
                        if (screen.countAliveEnemies() == 0 && !screen.stageState.treeDevilTalkStarted && screen.player.posX >= screen.treeDevil.x - (GameScreen.screenWidth / 2) && (screen.player.getState() == 1 || screen.player.getState() == 2)) {
                            screen.player.setAnimation(1, 0, 10, screen.player.posY);
                            screen.stageState.nextLine();
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.stageState.treeDevilTalkStarted = true;
                        }
                        // The dead flag is cleared before release so this block cannot run twice.
                        // The reference is then nulled, and gcRequested is set alongside the
                        // direct garbage collection hint.
                        if (screen.treeDevil.dead) {
                            screen.achievements.questDone[1] = true;
                            GameScreen.shakeTimer = 0;
                            GameScreen.saveRequested = true;
                            screen.treeDevil.dead = false;
                            screen.treeDevil.release();
                            screen.treeDevil = null;
                            Runtime.getRuntime().gc();
                            GameScreen.gcRequested = true;
                        }
                    }
                    break;
                case 3:
                    // The stage 3 boss uses the same x formula as the stage 1 end marker, at the
                    // player's current height. It only acts after medusa is removed, so
                    // screen.medusa must be non-null throughout stage 3.
                    if (screen.bossEnemy == null && !bossEnemySpawned) {
                        screen.bossEnemy = new BossEnemy();
                        screen.bossEnemy.setPosition(GameScreen.stageWidth - (GameScreen.screenWidth / 2) + GameScreen.scrollOffset, screen.player.posY);
                        bossEnemySpawned = true;
                    }
                    if (screen.bossEnemy != null && screen.medusa.removed) {
                        screen.bossEnemy.update(screen.player);
                        if (screen.bossEnemy.hp > 0 && screen.countAliveEnemies() == 0 && !screen.stageState.bossEnemyTalkStarted && screen.player.posX >= screen.bossEnemy.posX - (GameScreen.screenWidth / 2) && (screen.player.getState() == 1 || screen.player.getState() == 2)) {
                            screen.player.setAnimation(1, 0, 10, screen.player.posY);
                            screen.stageState.nextLine();
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.stageState.bossEnemyTalkStarted = true;
                        }
                        // On defeat the dialogue fires once, with the player placed at prevPosY.
                        // The boss object is kept and updated until another part of the code sets
                        // stage3EventReached. Only then is it disabled, its images released and
                        // the field nulled.
                        if (screen.bossEnemy.hp <= 0) {
                            if (!screen.stageState.bossEnemyDefeated) {
                                screen.stageState.nextLine();
                                screen.player.setAnimation(1, 0, 0, screen.player.prevPosY);
                                GameScreen.talkCompleted = true;
                                GameScreen.talkActive = true;
                                screen.stageState.bossEnemyDefeated = true;
                            }
                            if (screen.stageState.stage3EventReached) {
                                screen.bossEnemy.disabled = true;
                                screen.achievements.questDone[2] = true;
                                if (screen.bossEnemy != null) {
                                    screen.bossEnemy.releaseImages();
                                    screen.bossEnemy = null;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Anubis is placed 300 px left of the stage end plus scrollOffset. Its intro
                    // talk has no distance check, so it fires on the first update after spawning.
                    // Unlike Poseidon and the pirate, the intro does not call nextLine.
                    if (screen.anubis == null && !anubisSpawned) {
                        screen.anubis = new AnubisBoss();
                        screen.anubis.spawn(GameScreen.stageWidth - 300 + GameScreen.scrollOffset, GameScreen.screenHeight - 86);
                        anubisSpawned = true;
                    }
                    if (screen.anubis != null) {
                        screen.anubis.update(screen.player);
                        if (GameScreen.stage == 4 && !screen.stageState.anubisTalkStarted) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.anubisTalkStarted = true;
                        }
                        // When Anubis dies, its images are released and the field is nulled in the
                        // same call. This differs from the pirate below, which lingers after
                        // defeat.
                        if (screen.anubis.dead && !screen.stageState.anubisDefeated) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            screen.anubis.releaseImages();
                            screen.anubis = null;
                            screen.achievements.questDone[3] = true;
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.nextLine();
                            screen.stageState.anubisDefeated = true;
                        }
                    }
                    break;
                case 5:
                    // Poseidon is built at a fixed x of 520 plus scrollOffset rather than relative
                    // to the stage width. As with Anubis, its intro dialogue fires on the first
                    // update.
                    if (screen.poseidon == null && !poseidonSpawned) {
                        screen.poseidon = new PoseidonBoss(520 + GameScreen.scrollOffset, GameScreen.screenHeight - 64);
                        poseidonSpawned = true;
                    }
                    if (screen.poseidon != null) {
                        screen.poseidon.update(screen.player);
                        if (GameScreen.stage == 5 && !screen.stageState.poseidonTalkStarted) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.nextLine();
                            screen.stageState.poseidonTalkStarted = true;
                        }
                        // Defeat is read from health reaching zero or below, and is guarded by
                        // poseidonDefeated, so quest 4 is marked only once.
                        if (screen.poseidon.health <= 0 && !screen.stageState.poseidonDefeated) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            screen.poseidon.releaseImages();
                            screen.poseidon = null;
                            screen.achievements.questDone[4] = true;
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.nextLine();
                            screen.stageState.poseidonDefeated = true;
                        }
                    }
                    break;
                case 6:
                    // The pirate ends in three steps. First, defeat dialogue is shown once. Next,
                    // after other code sets stage6TalkDone, the pirate is put into state 4 and the
                    // flag is cleared so this fires once. Last, when the pirate reports removable,
                    // the boss is released, bossDefeated is set and a save is requested.
                    if (screen.pirate == null && !pirateSpawned) {
                        screen.pirate = new Pirate(GameScreen.stageWidth - 300 + GameScreen.scrollOffset, GameScreen.screenHeight - 66);
                        pirateSpawned = true;
                    }
                    if (screen.pirate != null) {
                        screen.pirate.update(screen.player);
                        if (GameScreen.stage == 6 && !screen.stageState.pirateTalkStarted) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.nextLine();
                            screen.stageState.pirateTalkStarted = true;
                        }
                        if (screen.pirate.health <= 0 && !screen.stageState.pirateDefeated) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            screen.achievements.questDone[5] = true;
                            GameScreen.talkCompleted = true;
                            GameScreen.talkActive = true;
                            screen.stageState.nextLine();
                            screen.stageState.pirateDefeated = true;
                        }
                        // This check is re-tested on every call, but clearing stage6TalkDone
                        // inside it keeps setState(4) to a single call unless the flag is set
                        // again.
                        if (screen.pirate.health <= 0 && screen.stageState.stage6TalkDone) {
                            screen.pirate.setState(4);
                            screen.stageState.stage6TalkDone = false;
                        }
                        if (screen.pirate.removable) {
                            GameScreen.saveRequested = true;
                            GameScreen.shakeTimer = 0;
                            screen.stageState.bossDefeated = true;
                            screen.pirate.release();
                            screen.pirate = null;
                        }
                    }
                    break;
                case 7:
                    // The second tree devil is placed 540 px left of the stage end, at the
                    // player's previous height. Unlike the other bosses, its intro and defeat
                    // branches force animation state 1 unconditionally.
                    if (screen.treeDevilSecond == null && !treeDevilSecondSpawned) {
                        screen.treeDevilSecond = new TreeDevil(GameScreen.stageWidth - 540 + GameScreen.scrollOffset, screen.player.prevPosY);
                        treeDevilSecondSpawned = true;
                    }
                    if (screen.treeDevilSecond != null) {
                        screen.treeDevilSecond.update(screen.player);
                        if (GameScreen.stage == 7 && !screen.stageState.treeDevilSecondTalkStarted) {
                            screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.stageState.nextLine();
                            screen.stageState.treeDevilSecondTalkStarted = true;
                        }
                        // Hit points reaching zero and the dead flag are handled separately. If
                        // both become true in one call, nextLine runs twice in that call: once
                        // here and once in the dead branch.
                        if (screen.treeDevilSecond.hp <= 0 && !screen.stageState.treeDevilSecondDefeated) {
                            screen.achievements.questDone[6] = true;
                            screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.stageState.nextLine();
                            screen.stageState.treeDevilSecondDefeated = true;
                        }
                        // No flag guards this branch; nulling treeDevilSecond is what stops it
                        // repeating. It is also the only place that sets clearedStage.
                        if (screen.treeDevilSecond.dead) {
                            if (screen.player.getState() != 1) {
                                screen.player.setAnimation(1, 0, 0, screen.player.posY);
                            }
                            GameScreen.talkActive = true;
                            GameScreen.talkCompleted = true;
                            screen.stageState.nextLine();
                            screen.treeDevilSecond.release();
                            screen.treeDevilSecond = null;
                            screen.stageState.clearedStage = true;
                        }
                    }
                    break;
            }
            // The spawn boss is frozen whenever a dialogue is active, because its update is
            // skipped. The reward raises the base maximums by 100 HP and 90 MP first, then
            // recalculates stats and refreshes the HP step from those new values.
            if (screen.spawnBoss != null && !GameScreen.talkActive) {
                screen.spawnBoss.update(screen.player);
                if (screen.spawnBoss.hp <= 0 && !screen.stageState.rewardCollected) {
                    screen.achievements.questDone[8] = true;
                    Player.baseMaxHp += 100; Player.baseMaxMp += 90;
                    screen.inventory.recalculateStats();
                    Player.updateHpStep();
                    GameScreen.saveRequested = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.rewardCollected = true;
                }
            }
            // The horse knight is never nulled here, so it keeps being updated after defeat. Its
            // defeat sets talkCompleted but not talkActive and does not advance the dialogue.
            if (screen.horseKnight != null) {
                screen.horseKnight.update(screen.player);
                if (screen.horseKnight.hitPoints <= 0 && !screen.stageState.horseKnightDefeated) {
                    if (screen.player.getState() != 1) {
                        screen.player.setAnimation(1, 0, 0, screen.player.posY);
                    }
                    GameScreen.talkCompleted = true;
                    GameScreen.saveRequested = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.horseKnightDefeated = true;
                }
            }
            // This follows the same defeat pattern as the horse knight, with no quest or stat
            // reward, and the effect object stays in place.
            if (screen.bossSkillEffect != null) {
                screen.bossSkillEffect.update(screen.player);
                if (screen.bossSkillEffect.health <= 0 && !screen.stageState.bossSkillEffectDefeated) {
                    GameScreen.talkCompleted = true;
                    GameScreen.saveRequested = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.bossSkillEffectDefeated = true;
                }
            }
            // Defeating the tower adds 400 to the base maximum HP only, then recalculates stats in
            // the same order as the other rewards.
            if (screen.tower != null) {
                screen.tower.update(screen.player);
                if (screen.tower.health <= 0 && !screen.stageState.towerDefeated) {
                    GameScreen.talkCompleted = true;
                    GameScreen.saveRequested = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.towerDefeated = true;
                    screen.achievements.questDone[9] = true;
                    Player.baseMaxHp += 400;
                    screen.inventory.recalculateStats();
                    Player.updateHpStep();
                }
            }
            // Defeating the queen adds 350 HP and 150 MP to the base maximums and marks quest 10.
            if (screen.queen != null) {
                screen.queen.update(screen.player);
                if (screen.queen.hp <= 0 && !screen.stageState.queenDefeated) {
                    screen.achievements.questDone[10] = true;
                    Player.baseMaxHp += 350;
                    Player.baseMaxMp += 150;
                    screen.inventory.recalculateStats();
                    Player.updateHpStep();
                    GameScreen.talkCompleted = true;
                    GameScreen.saveRequested = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.queenDefeated = true;
                }
            }
            // Dracula has two dialogue thresholds, checked in order: health at or below 8000, then
            // at or below 0. If one update drops health from above 8000 to zero, both fire in the
            // same call and nextLine runs twice.
            if (screen.dracula != null) {
                screen.dracula.update(screen.player);
                if (screen.dracula.health <= 8000 && !screen.stageState.draculaWeakened) {
                    GameScreen.talkActive = true;
                    GameScreen.talkCompleted = true;
                    screen.stageState.nextLine();
                    screen.stageState.draculaWeakened = true;
                }
                if (screen.dracula.health <= 0 && !screen.stageState.draculaDefeated) {
                    GameScreen.talkActive = true;
                    GameScreen.talkCompleted = true;
                    screen.stageState.nextLine();
                    screen.dracula.release();
                    screen.dracula = null;
                    Runtime.getRuntime().gc();
                    screen.stageState.draculaDefeated = true;
                }
            }
            // No once-flag is needed here, because the character is nulled in the same call that
            // records its defeat.
            if (screen.combatCharacter != null) {
                screen.combatCharacter.update(screen.player);
                if (screen.combatCharacter.hp <= 0) {
                    screen.combatCharacter.release();
                    screen.combatCharacter = null;
                    GameScreen.saveRequested = true;
                    GameScreen.talkCompleted = true;
                    GameScreen.shakeTimer = 0;
                    screen.stageState.combatCharacterDefeated = true;
                }
            }
        }
        // The phoenix is handled outside the no-enemies gate, so it updates even while other
        // enemies live. Its talk fires once the phoenix is within half a screen to the right of
        // the player. For example, with player posX 1000 and screenWidth 240, that means phoenix
        // posX is 1120 or less, and only while the player is in neither state 5 nor state 6.
        if (screen.phoenix != null) {
            screen.phoenix.update(screen.player, 0, GameScreen.screenWidth);
            if (screen.phoenix.posX <= screen.player.posX + (GameScreen.screenWidth / 2) && !screen.stageState.phoenixTalkStarted && screen.player.getState() != 5 && screen.player.getState() != 6) {
                if (screen.player.getState() != 1) {
                    screen.player.setAnimation(1, 0, 0, screen.player.posY);
                }
                screen.stageState.phoenixTalkStarted = true;
                GameScreen.talkActive = true;
                GameScreen.talkCompleted = true;
                screen.stageState.nextLine();
            }
            // The revival dialogue fires only when the phoenix has revived, is not defeated, and
            // is back at exactly full health. It fires once, via phoenixRevived.
            if (screen.phoenix.revived && !screen.phoenix.defeated && !screen.stageState.phoenixRevived && screen.phoenix.health == screen.phoenix.maxHealth) {
                if (screen.player.getState() != 1) {
                    screen.player.setAnimation(1, 0, 0, screen.player.posY);
                }
                GameScreen.talkActive = true;
                GameScreen.talkCompleted = true;
                screen.stageState.nextLine();
                screen.stageState.phoenixRevived = true;
            }
            // On defeat the phoenix's images are released and the field is nulled, and 100 HP and
            // 200 MP are added to the base maximums before stats are recalculated.
            if (screen.phoenix.defeated && !screen.stageState.phoenixDefeated) {
                if (screen.player.getState() != 1) {
                    screen.player.setAnimation(1, 0, 0, screen.player.posY);
                }
                screen.phoenix.releaseImages();
                screen.phoenix = null;
                screen.achievements.questDone[7] = true;
                Player.baseMaxHp += 100;
                Player.baseMaxMp += 200;
                screen.inventory.recalculateStats();
                Player.updateHpStep();
                GameScreen.talkCompleted = true;
                GameScreen.talkActive = true;
                screen.stageState.nextLine();
                screen.stageState.phoenixDefeated = true;
            }
        }
        // The flames move via bob before collision is tested, so hits use this call's positions.
        // The loop indexes ys with the bounds of xs, so ys must be at least as long as xs.
        if (screen.flameRow != null) {
            screen.flameRow.bob();
            for (int i = 0; i < screen.flameRow.xs.length; ++i) {
                // The vertical test requires the player's top (posY minus sprite height) to be
                // above the flame's bottom, and the player's posY to be more than 10 px below the
                // flame's top.
                if (screen.player.posY - screen.player.currentSprite.getHeight() < screen.flameRow.ys[i] + screen.flameRow.flame.getHeight() && screen.player.posY > screen.flameRow.ys[i] + 10) {
                    // Facing 100 tests overlap with a 10 px inset on the flame's left edge and
                    // pushes the player 15 px left. For example, with a flame at x 500 and 40 wide
                    // and a sprite 30 wide, this hits for posX from 480 to 539.
                    if (screen.player.facing == 100) {
                        if (screen.player.posX + screen.player.currentSprite.getWidth() >= screen.flameRow.xs[i] + 10 && screen.player.posX < screen.flameRow.xs[i] + screen.flameRow.flame.getWidth()) {
                            screen.player.posX -= 15;
                            screen.player.takeHit(150);
                        }
                    }
                    else if (screen.player.posX <= screen.flameRow.xs[i] + screen.flameRow.flame.getWidth() && screen.player.posX + screen.player.currentSprite.getWidth() > screen.flameRow.xs[i] + screen.flameRow.flame.getWidth()) {
                        screen.player.posX += 15;
                        screen.player.takeHit(150);
                    }
                }
            }
        }
    }
}
