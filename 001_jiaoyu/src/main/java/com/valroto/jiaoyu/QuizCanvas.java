/*
 * Runs a quiz game screen. It moves from a splash and cover to a main menu with help, about and
 * sound screens, then an intro dialogue, a wheel that picks the subject level, and the quiz itself
 * with a pause menu and a result screen. onKey handles input and paint draws each state, but paint
 * also advances the timers: the wheel spin, the answer cooldown and deferred state changes. Play
 * therefore only progresses while paint keeps being called. changeState prepares each state's
 * data, and requestState routes some transitions through a two-frame load.png screen. The quiz
 * score is stored in ProgressStore when the player leaves the result screen.
 */
package com.valroto.jiaoyu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Engine;
import unnamed.TextPanel;

/**
 * This screen drives every state through currentState. onKey and paint both switch on it, and
 * requestState or changeState is the only way to move between states.
 */
public final class QuizCanvas extends BaseScreen {

    /**
     * Each value chooses both the action run on confirm in state 3 and the row of menufont.png
     * drawn as the menu label; menuIndex wraps over this array in both directions.
     */
    private int[] menuIds = {0, 1, 2, 3, 4, 5};
    private int menuIndex = 0;
    /**
     * Pause menu entries: 0 resumes, 1 opens the sound prompt, 2 opens help, 3 asks to return to
     * the main menu; each index is also a row of zi.png.
     */
    private int[] subMenuIds = {0, 1, 2, 3};
    private int subMenuIndex = 0;
    /**
     * Wheel phase: -1 while the number keeps cycling and waits for confirm, above 0 while the
     * wheel still has that many levels to move, 0 once it has stopped on the chosen level.
     */
    private int stepsLeft = -1;
    /**
     * Range 0 to 6. It advances one step per painted frame while stepsLeft is -1, selects the pane
     * of number.png, and on confirm becomes the step count spinPos + 1.
     */
    private int spinPos = 0;
    /**
     * Sub-step of the wheel scroll. Each unit shifts the level strip left by a fifth of a frame,
     * and it returns to 0 after each whole step.
     */
    private int spinTick = 0;
    /**
     * True once the answer cooldown has run out; paint then shows the right or wrong image, and
     * the next key press scores the answer.
     */
    private boolean answering = false;
    /**
     * Frames left between confirming an answer and showing its feedback, counted down in paint.
     */
    private int cooldown = 0;
    /**
     * Set by changeState(14) so the level tip is shown before the first question; any key press
     * clears it.
     */
    private boolean showingHint = false;
    /**
     * Created on first entry to state 16; sequence 1 plays while the wheel moves and sequence 0
     * while it is idle.
     */
    private FrameAnimator animator = null;
    /**
     * Random value chosen in changeState(14) that selects the t<n>.png picture above the tip box.
     */
    private int hintIndex = 0;
    /**
     * Maps currentLevel to the bank passed to quiz.startQuiz, so level 0 uses bank 1 and level 6
     * uses bank 2.
     */
    private final byte[] levelBanks = {1, 0, 3, 5, 4, 6, 2};
    private Quiz quiz = new Quiz();
    /**
     * Selected subject level. The wheel moves it modulo 7, and it indexes tips, levelBanks,
     * ProgressStore scores and several image rows.
     */
    private byte currentLevel = 0;
    private int extraCounter = 0;
    /**
     * True while the pause menu is open inside state 14; state 14's input and painting go to the
     * pause menu first.
     */
    private boolean inSubMenu = false;
    /**
     * -1 means no deferred transition; otherwise it holds the state that paint switches to after
     * the load screen.
     */
    private byte pendingState = -1;
    /**
     * Frames the load screen has been shown for the pending state; changeState resets it to 0.
     */
    private int pendingTimer = 0;
    /**
     * Chooses which of the b0 to b3 images is animated in the quiz screen; paint rerolls it at
     * random.
     */
    private int bannerIndex = 0;

    /**
     * Result ranks used as row indexes into r.png, each row 56 pixels tall.
     */
    private static final byte RANK_NONE = 0;
    private static final byte RANK_LOW = 1;
    private static final byte RANK_MID = 2;
    private static final byte RANK_HIGH = 3;

    /**
     * One introduction per level, indexed by currentLevel and shown as the tip before a quiz, so
     * there must be an entry for each of the seven levels.
     */
    private static final String[] tips = {
        "数学在现代社会中被应用在许多数据计算与分析，以及相关逻辑问题的解决，让我们开始吧！",
        "社会学是掌握现代社会的组织原理、人的心理和社会行为的知识，有良好的品德很重要哦！~",
        "我们生活在美丽的地球上，有着特殊的地质、气候、海洋等自然环境，一起来探索吧.",
        "历史是研究人类社会进程及其规律的科学。让我们来看看有多少的故事发生在我们的周围吧。",
        "强壮的体魄要靠科学的体育锻炼和永不放弃的恒心才能拥有的。Come on！~",
        "科学在保护环境、能源利用等方面起着重要作用。让我们来了解他们吧！",
        "有朋自远方来，不亦乐乎？人不知而不愠，不亦君子乎？拿起纸笔一起来学习吧！"};

    /**
     * State 1 is never one of the deferred transitions in requestState, so construction switches
     * to the splash at once.
     */
    public QuizCanvas() {
        requestState((byte) 1);
    }

    /**
     * Dispatches the input mask for the current state. Transitions normally go through
     * requestState; the exceptions assign currentState = 14 directly so that a running quiz
     * survives a detour through help or sound.
     */
    public final void onKey(int keyBits) {
        switch (currentState) {
            case 1:
                onSplashKey(keyBits);
                return;

            case 2: {
                // Any nonzero key leaves the cover for the main menu.
                if (keyBits != 0) {
                    requestState((byte) 3);
                }
                break;
            }
            case 3: {
                // While the exit prompt is open, mask 32768 goes to state 18 and 65536 only closes
                // the prompt; no menu navigation happens.
                if (showExitConfirm) {
                    if (hasFlag(keyBits, 32768)) {
                        requestState((byte) 18);
                    } else if (hasFlag(keyBits, 65536)) {
                        showExitConfirm = false;
                    }
                    break;
                }

                if (hasFlag(keyBits, 4112)) { // 上/左
                    // Adding the length before the modulo keeps the result positive, so moving up
                    // from 0 gives 5.
                    menuIndex = (menuIndex - 1 + menuIds.length) % menuIds.length;

                } else if (hasFlag(keyBits, 8256)) { // 下/右
                    menuIndex = (menuIndex + 1) % menuIds.length;

                } else if (hasFlag(keyBits, 49184)) { // 确认
                    // Menu actions: 0 starts the intro dialogue, 1 opens the website, 2 the sound
                    // prompt, 3 help, 4 about, 5 the exit prompt.
                    switch (menuIds[menuIndex]) {
                        case 0:
                            requestState((byte) 38);
                            break;
                        case 1:
                            openWebsite();
                            break;
                        case 2:
                            requestState((byte) 7);
                            break;
                        case 3:
                            requestState((byte) 4);
                            break;
                        case 4:
                            requestState((byte) 5);
                            break;
                        case 5:
                            showExitConfirm = true;
                            break;
                        case 8:
                            openWebsite();
                            break;
                        default:
                            break;
                    }

                }
                break;
            }
            case 4: {
                // Help screen. The mask pairs 1028 and 2304 scroll the text, and 65536 leaves,
                // back to the quiz when it was opened from the pause menu.
                if (hasFlag(keyBits, 1028)) { // ↑
                    textPanel.scrollUp();

                } else if (hasFlag(keyBits, 2304)) { // ↓
                    textPanel.scrollDown();

                } else if (hasFlag(keyBits, 65536)) {
                    textPanel.reset();
                    if (inSubMenu) {
                        // While the pause menu is open, this sets currentState directly instead
                        // of calling changeState. changeState(14) would restart the quiz through
                        // startQuiz and show the tip again, losing the current progress.
                        currentState = 14;
                    } else {
                        requestState((byte) 3);
                    }

                }
                break;
            }
            case 5: {
                // About screen. It scrolls like help but always returns to the main menu.
                if (hasFlag(keyBits, 1028)) { // ↑
                    textPanel.scrollUp();

                } else if (hasFlag(keyBits, 2304)) { // ↓
                    textPanel.scrollDown();

                } else if (hasFlag(keyBits, 65536)) {
                    requestState((byte) 3);
                    textPanel.reset();

                }
                break;
            }
            case 7: {
                // Sound prompt: 32768 turns sound on, 65536 turns it off and stops playback;
                // either way it returns to the pause menu or the main menu.
                if (hasFlag(keyBits, 32768)) {
                    Engine.sound().setEnabled(true);

                    if (inSubMenu) {
                        currentState = 14;
                    } else {
                        requestState((byte) 3);
                    }
                    // Music is restarted after the state change in both cases, so enabling sound
                    // from the pause menu also resumes the background loop.
                    loopMusic("/bg.mid", -1);

                } else if (hasFlag(keyBits, 65536)) {
                    Engine.sound().setEnabled(false);
                    Engine.sound().stop();

                    if (inSubMenu) {
                        currentState = 14;
                    } else {
                        requestState((byte) 3);
                    }

                }
                break;
            }
            case 14: {
                if (inSubMenu) {
                    if (showMenuConfirm) {
                        // Returning to the main menu from state 14 is one of requestState's
                        // deferred transitions, so the load screen appears first.
                        if (hasFlag(keyBits, 32768)) {
                            showMenuConfirm = false;
                            inSubMenu = false;
                            requestState((byte) 3);
                        } else if (hasFlag(keyBits, 65536)) {
                            showMenuConfirm = false;
                        }
                    } else if (hasFlag(keyBits, 2304)) {
                        // Wraps at both ends of subMenuIds, so going down from the last item
                        // returns to 0.
                        subMenuIndex = subMenuIndex == subMenuIds.length - 1 ? 0 : subMenuIndex + 1;
                    } else if (hasFlag(keyBits, 1028)) {
                        subMenuIndex = subMenuIndex == 0 ? subMenuIds.length - 1 : subMenuIndex - 1;
                    } else if (hasFlag(keyBits, 16416)) {
                        switch (subMenuIds[subMenuIndex]) {
                            case 0:
                                inSubMenu = false;
                                break;
                            case 1:
                                requestState((byte) 7);
                                break;
                            case 2:
                                requestState((byte) 4);
                                break;
                            case 3:
                                showMenuConfirm = true;
                                break;
                            default:
                                break;
                        }
                    } else if (hasFlag(keyBits, 65536)) {
                        inSubMenu = false;
                    }
                    break;
                }

                // The checks are ordered by overlay: tip, then result, then answer feedback, then
                // normal question input. Only the first matching phase reacts to a key.
                if (showingHint) {
                    if (keyBits != 0) {
                        showingHint = false;
                    }
                } else if (showingResult) {
                    // Any onKey call while the result is shown records 5 points per correct answer
                    // for the level in ProgressStore, then goes to the wheel in state 16.
                    ProgressStore.getInstance().addScore(currentLevel, getScore());
                    requestState((byte) 16);
                } else if (answering) {
                    if (keyBits != 0) {
                        // getScore reads correctCount, and the result rank reads wrongCount.
                        if (quiz.isCorrect()) {
                            quiz.correctCount++;
                        } else {
                            quiz.wrongCount++;
                        }

                        // If another question follows, answering and the cursor reset for it;
                        // otherwise the result overlay is shown on the next paint.
                        if (quiz.nextQuestion()) {
                            canAnswer = true;
                            quiz.cursor = 0;
                        } else {
                            showingResult = true;
                        }
                        answering = false;
                    }
                } else if (hasFlag(keyBits, 2304)) {
                    // canAnswer is false between confirming and the next question, so the cursor
                    // cannot move during the cooldown and feedback.
                    if (canAnswer) {
                        quiz.moveCursorDown();
                    }
                } else if (hasFlag(keyBits, 1028)) {
                    if (canAnswer) {
                        quiz.moveCursorUp();
                    }
                } else if (hasFlag(keyBits, 16416)) {
                    // Confirm uses mask 16416 here rather than the 49184 used elsewhere, because
                    // 49184 also contains 32768, which opens the pause menu in this state. The
                    // cooldown of 10 lets paint delay the feedback by ten frames.
                    if (cooldown == 0) {
                        quiz.confirmChoice();
                        cooldown = 10;
                        canAnswer = false;
                    }
                } else if (hasFlag(keyBits, 32768)) {
                    // The pause menu always opens on its first entry.
                    inSubMenu = true;
                    subMenuIndex = 0;
                }
                break;
            }
            case 15: {
                // Rank screen; only mask 65536 leaves, to the main menu.
                if (hasFlag(keyBits, 65536)) {
                    requestState((byte) 3);
                }
                break;
            }
            case 16: {
                // While the back prompt is open, 32768 returns to the main menu and 65536 closes
                // the prompt; the wheel ignores other keys.
                if (confirmingBack) {
                    if (hasFlag(keyBits, 32768)) {
                        confirmingBack = false;
                        requestState((byte) 3);
                    } else if (hasFlag(keyBits, 65536)) {
                        confirmingBack = false;
                    }
                } else if (hasFlag(keyBits, 49184)) {
                    // The first confirm stops the number at spinPos and starts the wheel moving
                    // spinPos + 1 levels, e.g. spinPos 3 moves it 4 levels. Confirms while it
                    // moves are ignored, and a confirm after it stops starts the quiz.
                    if (stepsLeft == -1) {
                        stepsLeft = spinPos + 1;

                        animator.setSequence((byte) 1);

                    } else if (stepsLeft == 0) {
                        // changeState(14) is reached directly because 16 to 14 is not deferred,
                        // and it starts the quiz for the landed currentLevel.
                        canAnswer = true;
                        requestState((byte) 14);
                    }
                } else if (hasFlag(keyBits, 65536)) {
                    confirmingBack = true;
                }

                break;
            }
            case 18: {
                // Exit screen: 32768 opens the website and 65536 releases the device and quits.
                if (hasFlag(keyBits, 32768)) {
                    openWebsite();
                } else if (hasFlag(keyBits, 65536)) {
                    Device.cleanup();
                    GameMidlet.quit();
                }
                break;
            }
            case 20: {
                // Any key leaves the notice text for the sound prompt.
                if (keyBits != 0) {
                    requestState((byte) 7);
                }
                break;
            }
            case 38: {
                // The intro dialogue is sized to one line in changeState(38), so each confirm
                // reveals the next line until none is left, then the wheel opens.
                if (hasFlag(keyBits, 49184)) {
                    if (textPanel.canScrollDown()) {
                        textPanel.scrollDown();
                    } else {
                        requestState((byte) 16);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    private int getScore() {
        // Five points per correct answer, e.g. 7 correct gives 35; wrong answers do not subtract.
        return quiz.correctCount * 5;
    }

    /**
     * True from the last answered question until the score is stored; paint then draws the result
     * over the quiz.
     */
    private boolean showingResult = false;
    /**
     * Gates cursor movement in the quiz; the wheel and the next question set it back to true.
     */
    private boolean canAnswer = true;
    /**
     * True while the back-to-main-menu prompt covers the wheel in state 16.
     */
    private boolean confirmingBack = false;

    /* ================= 绘制 ================= */
    public final void paint(Graphics g) {
        // Draws the current state and also drives per-frame logic: the splash end, the wheel
        // motion, the answer cooldown and the deferred transition at the end.
        switch (currentState) {
            case 1:
                // When runSplash reports the splash finished, the background music starts and the
                // cover follows.
                if (runSplash(g, true)) {
                    Engine.sound().playMusic("/bg.mid", -1);
                    requestState((byte) 2);
                }
                break;

            case 2: {
                // Cover
                Draw.drawImage(g, Draw.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only when Draw.random(0, 3) is above 0, so it flickers at
                // random.
                if (Draw.random(0, 3) > 0) {
                    g.setFont(Draw.normalFont);
                    g.setColor(0xFFFFFF);
                    String s;
                    // The wording depends on whether the canvas reports pointer support.
                    if (GameMidlet.getGameCanvas().hasPointerEvents()) {
                        s = "点击屏幕继续";
                    } else {
                        s = "按任意键继续";
                    }
                    g.drawString(s, screenWidth / 2, screenHeight - 10, Graphics.HCENTER | Graphics.BOTTOM);
                }

                break;
            }
            case 3: {
                // The exit prompt replaces the whole menu drawing.
                if (showExitConfirm) {
                    paintExitConfirm(g);
                    break;
                }

                Image mainBg1 = Draw.loadImage("/bg2.png");
                Draw.drawImage(g, mainBg1, 0, 0, 0);

                int centerX = screenWidth >> 1;

                Image menuShadow = Draw.loadImage("/xunbg.png");
                g.drawImage(menuShadow, centerX, 32, Graphics.TOP | Graphics.HCENTER);

                // ======== 菜单文字 ========
                int menuImgW;
                int menuImgH;

                int menuText = menuIds[menuIndex];
                int menuTextY = 187;

                Image menuTextImg = Draw.loadImage("/menufont.png");
                menuImgH = menuTextImg.getHeight();

                // menufont.png stacks 10 equal label rows; the selected menu value picks the row,
                // e.g. value 3 starts at 3 * frameH.
                int frameH = menuImgH / 10;
                menuImgW = menuTextImg.getWidth();

                Draw.drawRegion(g,
                        menuTextImg,
                        0,
                        frameH * menuText,
                        menuImgW,
                        frameH,
                        0,
                        centerX,
                        menuTextY,
                        Graphics.TOP | Graphics.HCENTER);

                // ======== 左右箭头 ========
                Image arrow = Draw.loadImage("/menujt.png");

                // The same random offset moves the two arrow halves in opposite directions, making
                // them jitter around their 51-pixel distance from the centre.
                int offset = Draw.random(-1, 1);
                int arrowW = arrow.getWidth();
                int half = arrowW >> 1;

                // 左箭头（左半）
                Draw.drawRegion(g,
                        arrow,
                        0,
                        0,
                        half,
                        arrow.getHeight(),
                        0,
                        centerX - 51 + offset,
                        menuTextY,
                        Graphics.TOP | Graphics.HCENTER);

                // 右箭头（右半）
                Draw.drawRegion(g,
                        arrow,
                        half,
                        0,
                        half,
                        arrow.getHeight(),
                        0,
                        centerX + 51 - offset,
                        menuTextY,
                        Graphics.TOP | Graphics.HCENTER);

                break;
            }

            case 7: {
                // Sound prompt screen, painted over the shared background.
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(Draw.normalFont);

                g.drawString("开启音效？", screenWidth >> 1, screenHeight >> 1,
                        Graphics.HCENTER | Graphics.BOTTOM);

                paintArrows(g, (byte) 3, (byte) 4);
                break;
            }
            case 5: {
                // Menu
                drawBackground(g);

                g.setColor(0xFFFFFF);
                g.setFont(Draw.largeFont);
                g.drawString("关 于", screenWidth >> 1, 30, Graphics.HCENTER | Graphics.TOP);
                textPanel.paint(g);

                // The down and up indicators appear only while the text can scroll that way, side
                // by side 10 pixels from the centre.
                if (textPanel.canScrollDown()) {
                    Draw.drawImage(g, Draw.loadImage("/xx.png"),
                            (screenWidth >> 1) - 10,
                            screenHeight - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (textPanel.canScrollUp()) {
                    Draw.drawImage(g, Draw.loadImage("/ss.png"),
                            (screenWidth >> 1) + 10,
                            screenHeight - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }

                paintArrows(g, (byte) -1, (byte) 1);
                break;
            }
            case 4: {
                // Menu
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(Draw.largeFont);
                g.drawString("帮 助", screenWidth >> 1, 30, Graphics.HCENTER | Graphics.TOP);
                textPanel.paint(g);
                if (textPanel.canScrollDown()) {
                    Draw.drawImage(g, Draw.loadImage("/xx.png"),
                            (screenWidth >> 1) - 10,
                            screenHeight - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (textPanel.canScrollUp()) {
                    Draw.drawImage(g, Draw.loadImage("/ss.png"),
                            (screenWidth >> 1) + 10,
                            screenHeight - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }

                paintArrows(g, (byte) -1, (byte) 1);
                break;
            }
            case 38: {
                g.drawImage(Draw.loadImage("/sbg.png"), 0, 0, 0);

                // tand.png is drawn on random frames only, so it blinks over the dialogue
                // background.
                if (Draw.random(0, 2) == 1) {
                    Image tand = Draw.loadImage("/tand.png");
                    Draw.drawImage(g, tand,
                            90,
                            60, 0);
                }

                textPanel.paint(g);
                g.setColor(0xFFFFFF);
                g.drawString("按确定继续", screenWidth >> 1,
                        screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);

                break;
            }
            case 15: {
                // Menu
                drawBackground(g);
                g.setColor(0x000000);
                g.setFont(Draw.largeFont);
                g.drawString("排行", screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
                paintArrows(g, (byte) -1, (byte) 1);
                break;
            }
            case 18: {
                paintAbout(g);
                break;
            }
            case 20: {
                // This state returns instead of breaking, so the deferred-transition drawing at
                // the end of paint is skipped here.
                paintBackground(g, 0);
                textPanel.paint(g);
                return;
            }
            case 14: {
                // The pause menu replaces the whole quiz view while open.
                if (inSubMenu) {
                    drawSubMenu(g);
                    break;
                }
                Image bj = Draw.loadImage("/bj.png");
                Draw.drawImage(g, bj, 0, 0, 0);

                quiz.paint(g);
                quiz.paintOptions(g);
                // Correct count in num.png digits and wrong count in num2.png digits, both
                // left-aligned at x 17.
                drawNumber(g, quiz.correctCount, 17, 210);
                drawNumberAlt(g, quiz.wrongCount, 17, 256);
                /* ===== 左下角：科目 ===== */
                Image km = Draw.loadImage("/km.png");
                // km.png holds 12-pixel rows per level, so level 4 draws the 25x12 label starting
                // at y 48.
                int lvY = currentLevel * 12;
                Draw.drawRegion(g,
                        km,
                        0, lvY,
                        25, 12,
                        0,
                        60, 284,
                        0);

                Image j = Draw.loadImage("/jb.png");
                // The rank label row comes from the stored rank level for the subject, using
                // 12-pixel rows of jb.png.
                int jibieY = ProgressStore.getInstance().getRankLevel(currentLevel) * 12;
                Draw.drawRegion(g,
                        j,
                        0, jibieY,
                        38, 12,
                        0,
                        174, 284,
                        0);

                /* ===== 随机切换的动画小图 ===== */
                if (Draw.random(0, 2) == 1) {
                    // On random frames a new banner image is chosen; each b image has its own
                    // fixed position below.
                    bannerIndex = Draw.random(0, 3);
                }
                Image banner = Draw.loadImage("/b" + bannerIndex + ".png");
                int bannerH = banner.getHeight();
                int bannerW = banner.getWidth() / 3;
                // Each banner holds three frames side by side, and a random one is shown per
                // frame.
                int bannerFrame = Draw.random(0, 2);
                switch (bannerIndex) {
                    case 0:
                        Draw.drawRegion(g, banner, bannerW * bannerFrame, 0, bannerW, bannerH, 0, 36, 4, 0);
                        break;
                    case 1:
                        Draw.drawRegion(g, banner, bannerW * bannerFrame, 0, bannerW, bannerH, 0, 146, 0, 0);
                        break;
                    case 2:
                        Draw.drawRegion(g, banner, bannerW * bannerFrame, 0, bannerW, bannerH, 0, 26, 60, 0);
                        break;
                    case 3:
                        Draw.drawRegion(g, banner, bannerW * bannerFrame, 0, bannerW, bannerH, 0, 154, 62, 0);
                        break;
                    default:
                        break;
                }

                // The result overlay covers the quiz with tiles and stops further drawing for this
                // frame.
                if (showingResult) {
                    drawTileBackground(g);

                    int resultRank;
                    // The rank comes from wrongCount: under 2 gives RANK_NONE, 2 to 4
                    // RANK_LOW, 5 to 8 RANK_MID, and 9 or more RANK_HIGH. Each rank selects a
                    // 56-pixel row of r.png.
                    if (quiz.wrongCount < 2) {
                        resultRank = RANK_NONE;
                    } else if (quiz.wrongCount <= 4) {
                        resultRank = RANK_LOW;
                    } else if (quiz.wrongCount <= 8) {
                        resultRank = RANK_MID;
                    } else {
                        resultRank = RANK_HIGH;
                    }

                    Image imgR = Draw.loadImage("/r.png");

                    Draw.drawRegion(g,
                            imgR,
                            0, resultRank * 56,
                            107, 56,
                            0,
                            screenWidth >> 1, 120,
                            0);

                    g.setColor(0xFFFFFF);
                    g.setFont(Draw.normalFont);
                    g.drawString("当前得分：" + getScore(), screenWidth >> 1, 250,
                            Graphics.HCENTER | Graphics.BOTTOM);

                    if (Draw.random(0, 3) > 0) {
                        g.drawString("按任意键继续", screenWidth >> 1,
                                screenHeight - 15,
                                Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    break;
                }

                // The tip overlay shows until the first key press. Its picture is anchored by its
                // bottom edge at y 120, just above the frame drawn from y 120.
                if (showingHint) {
                    drawTileBackground(g);
                    Image img = Draw.loadImage("/t" + hintIndex + ".png");
                    Draw.drawImage(g, img, 0, 120, Graphics.BOTTOM | Graphics.LEFT);
                    Image kuangz = Draw.loadImage("/kuangz.png");
                    Draw.drawImage(g, kuangz, 0, 120, 0);

                    // The text position set here replaces the one given to setText in
                    // changeState(14), placing the tip inside the frame.
                    textPanel.setPosition(10, 145);
                    textPanel.paint(g);

                    break;
                }
                // Feedback uses quiz.isCorrect for the confirmed choice and waits for a key in
                // onKey.
                if (answering) {
                    if (quiz.isCorrect()) {
                        Draw.drawImage(g, Draw.loadImage("/dui.png"), 180, 230, 0);
                        if (Draw.random(0, 3) > 0) {
                            g.setColor(0xFF0000);
                            g.drawString("按任意键继续", screenWidth >> 1, screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                    } else {
                        Draw.drawImage(g, Draw.loadImage("/err.png"), 180, 230, 0);
                        if (Draw.random(0, 3) > 0) {
                            g.setColor(0xFF0000);
                            g.drawString("按任意键继续", screenWidth >> 1, screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                    }
                    break;
                }

                /* 倒计时逻辑 */
                if (cooldown > 0) {
                    if (cooldown == 1) {
                        answering = true;
                    }
                    cooldown--;
                }

                paintArrows(g,
                        (byte) 2,
                        (byte) -1);

                break;
            }

            case 16: {
                // The back prompt covers the wheel completely, with soft-key labels in the bottom
                // corners.
                if (confirmingBack) {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, screenWidth, screenHeight);

                    // ======== 文本 ========
                    g.setColor(0xFFFFFF);

                    g.drawString(
                            "返回主菜单？",
                            screenWidth >> 1,
                            screenHeight >> 1,
                            Graphics.HCENTER | Graphics.TOP);

                    // ======== 提示 ========
                    g.drawString(
                            "确定",
                            0,
                            screenHeight - 8,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawString(
                            "返回",
                            screenWidth,
                            screenHeight - 8,
                            Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }

                Image bg = Draw.loadImage("/xbg.png");

                Draw.drawImage(g, bg, 0, 0, 0);

                Image kt = Draw.loadImage("/kt.png");
                // kt.png holds seven level frames side by side; the strip on screen shows all
                // seven starting at x 0 and y 90.
                int frameW = kt.getWidth() / 7;
                int frameH = kt.getHeight();

                /* ===== 转盘 ===== */
                if (spinTick != 0) {
                    int unit = frameW / 5;

                    // The strip starts two levels before currentLevel, so the slot at i = 2 always
                    // shows currentLevel itself.
                    int index = (currentLevel + 7 - 2) % 7;
                    int srcOff = spinTick * unit;
                    int dstOff = -spinTick * unit;
                    int frameX = index * frameW;
                    /* A */
                    Draw.drawRegion(g, kt,
                            frameX + srcOff,
                            0,
                            (5 - spinTick) * unit,
                            frameH,
                            0,
                            0,
                            90,
                            0);

                    /* B */
                    Draw.drawRegion(g, kt,
                            frameX,
                            0,
                            unit * 5,
                            frameH,
                            0,
                            frameW * 7 + dstOff,
                            90,
                            0);

                    // Frames 1 to 6 are shifted by the same offset as the others.
                    for (int i = 1; i < 7; i++) {
                        Draw.drawRegion(g, kt,
                                ((currentLevel + 7 - 2 + i) % 7) * frameW,
                                0,
                                frameW,
                                frameH,
                                0,
                                i * frameW + dstOff,
                                90,
                                0);
                    }
                } else {
                    // At rest, frames are drawn unshifted, with currentLevel in the third slot.
                    for (int i = 0; i < 7; i++) {
                        Draw.drawRegion(g, kt,
                                ((currentLevel + 7 - 2 + i) % 7) * frameW,
                                0,
                                frameW,
                                frameH,
                                0,
                                frameW * i,
                                90,
                                0);
                    }
                }
                // sx is the centre of the third slot, where the selected level sits; the animator
                // stands above it.
                int sx = (frameW << 1) + frameW / 2;
                int sy = 90 + frameH;
                // While moving, the animator is drawn 20 pixels lower than at rest.
                if (stepsLeft > 0) {
                    animator.draw(g, sx, sy - 20, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    animator.draw(g, sx, sy - 40, Graphics.HCENTER | Graphics.BOTTOM);
                }

                int ax = 40;
                int ay = 220;

                /* ===== 数字 ===== */

                Image sb = Draw.loadImage("/number.png");
                // number.png holds seven panes, one per possible spinPos.
                int paneW = sb.getWidth() / 7;
                int paneH = sb.getHeight();

                Draw.drawRegion(g, sb,
                        spinPos * paneW, 0,
                        paneW, paneH,
                        0,
                        ax, ay,
                        Graphics.TOP | Graphics.HCENTER);

                // The hand alternates between the two halves of xh.png on odd and even spinPos,
                // and spinPos then advances, so the number cycles 0 to 6 each frame until confirm.
                if (stepsLeft == -1) {

                    Image hand = Draw.loadImage("/xh.png");
                    int hw = hand.getWidth() / 2;
                    int hh = hand.getHeight();

                    Draw.drawRegion(g, hand,
                            hw * (spinPos % 2), 0,
                            hw, hh,
                            0,
                            106, 198,
                            0);

                    spinPos = (spinPos + 1) % 7;

                    paintArrows(g, (byte) 5, (byte) 1);
                } else if (stepsLeft > 0) {

                    // spinTick is tested before it is increased, so it reaches 5 before the step
                    // ends. Each level step therefore takes six frames, e.g. stepsLeft 3 takes 18
                    // frames and adds 3 to currentLevel modulo 7.
                    if (spinTick++ > 4) {
                        stepsLeft--;
                        currentLevel = (byte) ((currentLevel + 1) % 7);
                        if (stepsLeft == 0) {
                            // When the last step ends the animator returns to its idle sequence,
                            // and the next confirm starts the quiz.
                            animator.setSequence((byte) 0);
                        }
                        spinTick = 0;
                    }

                    /* ===== 中间图标 ===== */
                    Image mid = Draw.loadImage("/k" + currentLevel + ".png");
                    Draw.drawImage(g, mid,
                            168, 260,
                            Graphics.HCENTER | Graphics.BOTTOM);

                    break;
                } else {
                    /* ===== 说明文字 ===== */
                    g.setColor(0x000000);

                    g.setFont(settings.font());
                    sy += 3;
                    // Once stopped, the stored score and rank title for the landed level are drawn
                    // to the right of the animator.
                    g.drawString("分数：" + ProgressStore.getInstance().getScores()[currentLevel],
                            sx, sy, Graphics.LEFT | Graphics.TOP);

                    sy += 20;
                    g.drawString("等级：" + ProgressStore.getInstance().getRankTitle(currentLevel),
                            sx, sy, Graphics.LEFT | Graphics.TOP);

                    Image mid = Draw.loadImage("/k" + currentLevel + ".png");
                    Draw.drawImage(g, mid,
                            168, 260,
                            Graphics.HCENTER | Graphics.BOTTOM);

                    paintArrows(g, (byte) 6, (byte) 1);
                }
                break;
            }
            default:
                break;
        }
        // 切换过渡：显示加载图，下一帧再真正切换状态
        if (pendingState != -1) {
            // A pending transition is drawn as a black screen with load.png. pendingTimer is 0 on
            // the first such frame and 1 on the second, when the state finally changes.
            Draw.fillScreen(g, 0);
            Draw.drawImage(g, Draw.loadImage("/load.png"), settings.centerX(), settings.centerY(), Graphics.HCENTER | Graphics.TOP);
            if (pendingTimer++ == 1) {
                changeState(pendingState);
            }
        }
    }

    /**
     * Draws n from the 10 digit cells of num.png, right to left, starting at the last digit's
     * position. For example, 123 has len 3, so 3 goes at x + 2w, 2 at x + w and 1 at x.
     */
    private static void drawNumber(Graphics g, int n, int x, int y) {
        Image img = Draw.loadImage("/num.png");
        int h = img.getHeight();
        int w = img.getWidth() / 10;

        // Zero needs its own case because the digit loop only runs while n > 0; a negative n draws
        // nothing.
        if (n == 0) {
            Draw.drawRegion(g, img, 0, 0, w, h, 0, x, y, 0);
            return;
        }

        int len = String.valueOf(n).length();

        int dx = x + (len - 1) * w;

        while (n > 0) {
            int d = n % 10;
            int sx = d * w;

            Draw.drawRegion(g, img,
                    sx, 0,
                    w, h,
                    0,
                    dx, y,
                    0);

            n /= 10;
            dx -= w;
        }
    }

    /**
     * Same digit layout as drawNumber but with the num2.png digit set.
     */
    private static void drawNumberAlt(Graphics g, int n, int x, int y) {
        Image img = Draw.loadImage("/num2.png");
        int h = img.getHeight();
        int w = img.getWidth() / 10;

        if (n == 0) {
            Draw.drawRegion(g, img, 0, 0, w, h, 0, x, y, 0);
            return;
        }

        int len = String.valueOf(n).length();

        int dx = x + (len - 1) * w;

        while (n > 0) {
            int d = n % 10;
            int sx = d * w;

            Draw.drawRegion(g, img,
                    sx, 0,
                    w, h,
                    0,
                    dx, y,
                    0);

            n /= 10;
            dx -= w;
        }
    }

    /**
     * Tiles tmbg.png down a single column at x 0 until the engine's screen height is covered.
     */
    private static void drawTileBackground(Graphics g) {
        Image bg = Draw.loadImage("/tmbg.png");

        for (int y = 0; y < Engine.current().getScreenHeight(); y += bg.getHeight()) {
            Draw.drawImage(g, bg, 0, y, 0);
        }
    }

    /**
     * 暂停菜单绘制
     */
    private void drawSubMenu(Graphics g) {
        // The return-to-menu prompt replaces the list while open. Entries are drawn 20 pixels
        // apart from y 100, centred.
        if (showMenuConfirm) {
            paintMenuConfirm(g);
            return;
        }

        drawBackground(g);

        Image img = Draw.loadImage("/zi.png");
        // zi.png holds 8 rows: rows 0 to 3 are the plain entries and rows 4 to 7 the highlighted
        // ones. That is why the selected entry uses row i + 4. This layout assumes subMenuIds has
        // at most four entries.
        int frameH = img.getHeight() / 8;

        int y = 100;
        for (int i = 0; i < subMenuIds.length; i++) {
            int tip = i + 4;
            if (i == subMenuIndex) {
                Draw.drawRegion(g, img, 0, tip * frameH,
                        img.getWidth(), frameH, 0,
                        screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                Draw.drawRegion(g, img, 0, i * frameH,
                        img.getWidth(), frameH, 0,
                        screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            }
            y += 20;
        }

        paintArrows(g,
                (byte) -1,
                (byte) 1);
    }

    /**
     * Clears to black first, so areas bg2.png does not cover stay black.
     */
    private void drawBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        Image img = Draw.loadImage("/bg2.png");
        g.drawImage(img, 0, 0, 0);
    }

    /**
     * Three transitions are deferred to paint, which shows load.png before switching: 14 to 3, 16
     * to 101 and 101 to 14. All others switch immediately.
     */
    private void requestState(byte state) {
        if ((state == 3 && currentState == 14)
                || (currentState == 16 && state == 101)
                || (currentState == 101 && state == 14)) {

            pendingState = state;    // 延迟一帧

        } else {

            changeState(state);      // 正常切
        }
    }

    /**
     * Sets the new state and prepares its data. Ending with Draw.clearCache and System.gc means
     * the images needed by the next paint are loaded again through Draw.loadImage.
     */
    private void changeState(byte state) {
        pendingState = -1;
        pendingTimer = 0;
        currentState = state;

        switch (currentState) {
            case 4: {
                // The help and about states create textPanel if it is still null and reuse it
                // otherwise.
                if (textPanel == null) {
                    textPanel = new TextPanel();
                }

                textPanel.setText(settings.helpText(),
                        settings.font(),
                        20, 50, screenWidth - 40, screenHeight - 80, 0);

                textPanel.setColor(0xFFFFFF);
                break;
            }
            case 5: {
                if (textPanel == null) {
                    textPanel = new TextPanel();
                }

                textPanel.setText(settings.aboutText(),
                        settings.font(),
                        20, 50, screenWidth - 40, screenHeight - 80, 0);

                textPanel.setColor(0xFFFFFF);
                break;
            }
            case 18: {
                initAboutText();
                break;
            }
            case 20: {
                // Unlike states 4 and 5, this state and states 38 and 14 call textPanel without
                // creating it, so it must already exist when they are entered.
                textPanel.setText("本游戏DEMO演示仅供参考交流\n"
                        + " 任何以盈利为目的的公司或个人不得盗用",
                        Draw.normalFont,
                        10,
                        50,
                        screenWidth - 20,
                        200,
                        10);
                textPanel.setColor(0xFFFFFF);
                textPanel.setLineSpacing(2);
                break;
            }
            case 38: {
                // The panel height is one font line and auto-scroll is off, so onKey reveals the
                // dialogue one line per confirm.
                textPanel.setText(
                        "我可是樱桃街最聪明的人，嘻嘻！~\n"
                        + "什么？要来挑战我？那么先来考考你吧。",
                        settings.font(),
                        10,
                        0,
                        screenWidth - 20,
                        settings.font().getHeight(),
                        0);
                textPanel.setAlign((byte) 1);
                textPanel.setColor(0xFFFFFF);
                textPanel.setAutoScroll(false);
                break;
            }
            case 14: {
                // Entering 14 through changeState always closes the pause menu and starts a new
                // quiz, which is why the detours back from help and sound bypass it.
                inSubMenu = false;
                if (quiz == null) {
                    quiz = new Quiz();
                }
                showingHint = true;

                // The tip for the level is loaded here but positioned in paint with setPosition
                // before drawing.
                textPanel.setText(tips[currentLevel],
                        Draw.normalFont,
                        10,
                        100,
                        screenWidth - 20,
                        100,
                        0);

                textPanel.setColor(0);
                textPanel.setAlign((byte) 2);

                // currentLevel must stay in 0 to 6, because it indexes the seven tips, the seven
                // levelBanks entries, the 12-pixel rows of km.png and the k images. The wheel's
                // modulo 7 keeps it in that range.
                quiz.startQuiz(levelBanks[currentLevel], 0);
                showingResult = false;
                // Picks which t<n>.png picture accompanies the tip for this quiz.
                hintIndex = Draw.random(0, 2);

                break;
            }
            case 16: {
                // The animator is created once and kept across later visits to the wheel.
                if (animator == null) {
                    animator = new FrameAnimator();
                }
                animator.setSequence((byte) 0);
                // The number cycle starts from the current level, and stepsLeft -1 waits for the
                // first confirm.
                spinPos = currentLevel;
                stepsLeft = -1;
                spinTick = 0;
                break;
            }
            default:
                break;
        }
        Draw.clearCache();
        System.gc();
    }

    /**
     * Cached images are dropped on both activation and deactivation. Sound is paused when the
     * canvas is deactivated and handed back to loopMusic with the background track when it is
     * activated.
     */
    public final void setActive(final boolean b) {
        Draw.clearCache();
        System.gc();
        if (b) {
            loopMusic("/bg.mid", -1);
        } else {
            Engine.sound().pause();
        }
    }
}
