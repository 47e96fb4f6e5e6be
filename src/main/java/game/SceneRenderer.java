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
        if (gs.mainStack != null && gs.mainActive) {
            gs.player.setAnimation(1);
            if (gs.player.animating) {
                if (gs.enemies != null)
                    gs.mainStack.count = gs.enemies.length;
                else
                    gs.mainStack.count = 1;

                while (gs.spawnPending) {
                    if (gs.enemies != null) {
                        for (int i = 0; i < gs.enemies.length; ++i) {
                            if (!gs.enemies[i].isDefeated()) {
                                gs.mainStack.addPosition(i,
                                        gs.enemies[i].baseX + gs.enemies[i].image.getWidth() / 24,
                                        gs.player.baseY);
                            } else if (gs.player.mode == 10) {
                                gs.mainStack.addPosition(i,
                                        GameScreen.screenWidth / 2 - 50,
                                        gs.player.baseY);
                            } else {
                                gs.mainStack.addPosition(i,
                                        GameScreen.screenWidth / 2 + 50,
                                        gs.player.baseY);
                            }
                            if (i >= gs.enemies.length - 1) {
                                gs.spawnPending = false;
                                gs.mainStack.resetTimers();
                            }
                        }
                        continue;
                    }
                    if (gs.player.mode == 10) {
                        gs.mainStack.addPosition(0,
                                GameScreen.screenWidth / 2 - 50,
                                gs.player.baseY);
                    } else {
                        gs.mainStack.addPosition(0,
                                GameScreen.screenWidth / 2 + 50,
                                gs.player.baseY);
                    }
                    gs.spawnPending = false;
                    gs.mainStack.resetTimers();
                }

                if (gs.countAliveEnemies() == 0 && !gs.config.targetingDisabled) {
                    if (gs.bonusA != null && !gs.bonusA.hidden)
                        if (gs.player.posX >= gs.bonusA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bonusA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.bonusA.posX + gs.bonusA.image.getWidth() / 2,
                                    gs.player.baseY);

                    if (gs.bonusB != null && !gs.bonusB.hidden)
                        if (gs.player.posX >= gs.bonusB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bonusB.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.bonusB.posX, gs.player.baseY);

                    if (gs.ringA != null && gs.ringA.count > 0 && gs.keys.held)
                        if (gs.player.posX >= gs.ringA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ringA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.ringA.posX, gs.ringA.posY);

                    if (gs.ringB != null && gs.ringB.count > 0)
                        if (gs.player.posX >= gs.ringB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ringB.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.ringB.posX, gs.ringB.posY + 96);

                    if (gs.spikeA != null && gs.spikeA.count > 0)
                        if (gs.player.posX >= gs.spikeA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.spikeA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.spikeA.posX, gs.player.baseY);

                    if (gs.ledgeA != null && gs.ledgeA.count > 0)
                        if (gs.player.posX >= gs.ledgeA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ledgeA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.ledgeA.posX, gs.player.baseY);

                    if (gs.pillarA != null && gs.pillarA.count > 0)
                        if (gs.player.posX >= gs.pillarA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.pillarA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.pillarA.posX + 100, gs.player.baseY);

                    if (gs.gateA != null && gs.gateA.count > 0)
                        if (gs.player.posX >= gs.gateA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.gateA.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.gateA.posX + 40, gs.gateA.posY);

                    if (gs.ledgeB != null && gs.ledgeB.count > 0)
                        if (gs.player.posX >= gs.ledgeB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ledgeB.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.ledgeB.posX, gs.ledgeB.posY);

                    if (gs.pillarB != null && gs.pillarB.count > 0)
                        if (gs.player.posX >= gs.pillarB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.pillarB.posX + GameScreen.screenWidth)
                            gs.mainStack.setSinglePosition(
                                    gs.pillarB.posX + 50, gs.player.baseY);

                    if (gs.doorA != null && gs.doorA.count > 0)
                        gs.mainStack.setSinglePosition(
                                gs.doorA.posX, gs.player.baseY);

                    if (gs.doorB != null && gs.doorB.count > 0)
                        gs.mainStack.setSinglePosition(
                                gs.doorB.posX, gs.player.baseY);

                    if (gs.crateA != null && gs.crateA.count > 0)
                        gs.mainStack.setSinglePosition(
                                gs.crateA.posX, gs.player.baseY);

                    if (gs.crateB != null && gs.crateB.count > 0)
                        gs.mainStack.setSinglePosition(
                                gs.crateB.posX + 60, gs.player.baseY);
                }

                gs.player.moving = false;

                SpriteStack ms = gs.mainStack;
                ms.active = true;

                // Flash turns on, switches to hold after 300 ms and ends after 400 ms
                GameScreen.flashOn = true;
                if (System.currentTimeMillis() - ms.startTime >= 300L)
                    if (GameScreen.flashOn) {
                        GameScreen.flashOn  = false;
                        GameScreen.flashHold = true;
                    }
                if (System.currentTimeMillis() - ms.startTime >= 400L)
                    if (GameScreen.flashHold)
                        GameScreen.flashHold = false;

                if (System.currentTimeMillis() - ms.lastFrameTime >= ms.frameDelay) {
                    if (ms.sprite.getFrame() < ms.frameCount - 1) {
                        ms.sprite.nextFrame();
                        if (ms.sprite.getFrame() == 5)
                            ms.hitFrame = true;
                        else
                            ms.hitFrame = false;
                        ms.lastFrameTime = System.currentTimeMillis();
                    } else {
                        ms.active = false;
                        ms.count  = 0;
                    }
                }

                if (GameScreen.shakeEnabled)
                    gs.updateShake();

                if (!gs.mainStack.active)
                    gs.mainActive = false;
            } else {
                gs.mainStack.restartAnimation();
            }

        } else if (gs.altStack != null && gs.altActive) {
            gs.player.setAnimation(2);
            if (gs.player.animating) {
                if (gs.enemies != null)
                    gs.altStack.count = gs.enemies.length;
                else
                    gs.altStack.count = 1;

                while (gs.spawnPending) {
                    if (gs.enemies != null) {
                        for (int i = 0; i < gs.enemies.length; ++i) {
                            if (!gs.enemies[i].isDefeated()) {
                                gs.altStack.addPosition(i,
                                        gs.enemies[i].baseX + gs.enemies[i].image.getWidth() / 24,
                                        gs.player.baseY);
                            } else if (gs.player.mode == 10) {
                                gs.altStack.addPosition(i,
                                        GameScreen.screenWidth / 2 - 50,
                                        gs.player.baseY);
                            } else {
                                gs.altStack.addPosition(i,
                                        GameScreen.screenWidth / 2 + 50,
                                        gs.player.baseY);
                            }
                            if (i >= gs.enemies.length - 1) {
                                gs.spawnPending = false;
                                gs.altStack.resetTimers();
                            }
                        }
                        continue;
                    }
                    if (gs.player.mode == 10) {
                        gs.altStack.addPosition(0,
                                GameScreen.screenWidth / 2 - 50,
                                gs.player.baseY);
                    } else {
                        gs.altStack.addPosition(0,
                                GameScreen.screenWidth / 2 + 50,
                                gs.player.baseY);
                    }
                    gs.spawnPending = false;
                    gs.altStack.resetTimers();
                }

                if (gs.countAliveEnemies() == 0 && !gs.config.targetingDisabled) {
                    if (gs.bonusA != null && !gs.bonusA.hidden)
                        if (gs.player.posX >= gs.bonusA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bonusA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.bonusA.posX + gs.bonusA.image.getWidth() / 2,
                                    gs.player.baseY);

                    if (gs.bonusB != null && !gs.bonusB.hidden)
                        if (gs.player.posX >= gs.bonusB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.bonusB.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.bonusB.posX, gs.player.baseY);

                    if (gs.ringA != null && gs.ringA.count > 0 && gs.keys.held)
                        if (gs.player.posX >= gs.ringA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ringA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.ringA.posX, gs.ringA.posY);

                    if (gs.ringB != null && gs.ringB.count > 0)
                        if (gs.player.posX >= gs.ringB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ringB.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.ringB.posX, gs.ringB.posY + 96);

                    if (gs.spikeA != null && gs.spikeA.count > 0)
                        if (gs.player.posX >= gs.spikeA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.spikeA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.spikeA.posX, gs.player.baseY);

                    if (gs.ledgeA != null && gs.ledgeA.count > 0)
                        if (gs.player.posX >= gs.ledgeA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ledgeA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.ledgeA.posX, gs.player.baseY);

                    if (gs.pillarA != null && gs.pillarA.count > 0)
                        if (gs.player.posX >= gs.pillarA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.pillarA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.pillarA.posX + 100, gs.player.baseY);

                    if (gs.gateA != null && gs.gateA.count > 0)
                        if (gs.player.posX >= gs.gateA.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.gateA.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.gateA.posX + 40, gs.gateA.posY);

                    if (gs.ledgeB != null && gs.ledgeB.count > 0)
                        if (gs.player.posX >= gs.ledgeB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.ledgeB.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.ledgeB.posX, gs.ledgeB.posY);

                    if (gs.pillarB != null && gs.pillarB.count > 0)
                        if (gs.player.posX >= gs.pillarB.posX - GameScreen.screenWidth
                         && gs.player.posX <= gs.pillarB.posX + GameScreen.screenWidth)
                            gs.altStack.setSinglePosition(
                                    gs.pillarB.posX + 50, gs.player.baseY);

                    if (gs.doorA != null && gs.doorA.count > 0)
                        gs.altStack.setSinglePosition(
                                gs.doorA.posX, gs.player.baseY);

                    if (gs.doorB != null && gs.doorB.count > 0)
                        gs.altStack.setSinglePosition(
                                gs.doorB.posX, gs.player.baseY);

                    if (gs.crateA != null && gs.crateA.count > 0)
                        gs.altStack.setSinglePosition(
                                gs.crateA.posX, gs.player.baseY);

                    if (gs.crateB != null && gs.crateB.count > 0)
                        gs.altStack.setSinglePosition(
                                gs.crateB.posX + 60, gs.player.baseY);
                }

                gs.player.moving = false;
                gs.altStack.update();

                if (GameScreen.shakeEnabled)
                    gs.updateShake();

                if (!gs.altStack.active)
                    gs.altActive = false;
            } else {
                gs.altStack.restartAnimation();
            }
        }

        if (gs.effectStack != null && gs.effectActive) {
            SpriteStack es = gs.effectStack;
            es.ready = true;

            if (System.currentTimeMillis() - es.resetTime < es.maxDuration) {
                if (System.currentTimeMillis() - es.holdTime >= es.minInterval) {
                    es.sprite.nextFrame();
                    es.holdTime = System.currentTimeMillis();
                }
            } else {
                es.ready = false;
            }

            if (!gs.effectStack.ready) {
                gs.effectActive         = false;
                gs.player.effectVisible = false;
            }
        }
    }

}
