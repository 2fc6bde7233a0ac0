/*
 * Runs a quiz game as one state machine: the inherited screen field picks which branch handleKey
 * and paint take, and setScreen changes it while preparing the target page. Key input only changes
 * flags and indexes, while paint both draws and advances time, counting the transition animation,
 * the answer cooldown and the loading step, so some state changes happen inside paint calls. A
 * round moves from subject selection through an intro, answer choice, a ten-frame delay and a
 * right-or-wrong display to a result screen that saves the score to ProgressStore. The
 * showingSubMenu flag is shared by the pause menu and the sound and help screens, so those pages
 * return to the running quiz by assigning screen directly rather than through setScreen, which
 * would restart the round.
 */
package com.valroto.jiaoyu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Gfx;
import unnamed.Panel;
import unnamed.Engine;

/**
 * Relies on members of GameScreen, such as screen, width, height, panel, settings and the dialog
 * helpers, and moves between pages only through the switches in handleKey, paint and setScreen.
 */
public final class QuizScreen extends GameScreen
{

//#region 常量定义

    /** 主菜单选项：开始游戏。 */
    private static final byte OPTION_START = 0;

    /** 主菜单选项：排行。 */
    private static final byte OPTION_RANKING = 1;

    /** 主菜单选项：音效设置。 */
    private static final byte OPTION_SOUND = 2;

    /** 主菜单选项：帮助。 */
    private static final byte OPTION_HELP = 3;

    /** 主菜单选项：关于。 */
    private static final byte OPTION_ABOUT = 4;

    /** 主菜单选项：弹出退出对话框。 */
    private static final byte OPTION_QUIT = 5;

    /** 主菜单选项：退出。 */
    private static final byte OPTION_EXIT = 6;

    /** 主菜单选项：无操作。 */
    private static final byte OPTION_IDLE = 7;

    /** 暂停菜单选项：继续答题。 */
    private static final byte PAUSE_RESUME = 0;

    /** 暂停菜单选项：音效设置。 */
    private static final byte PAUSE_SOUND = 1;

    /** 暂停菜单选项：帮助。 */
    private static final byte PAUSE_HELP = 2;

    /** 暂停菜单选项：返回主菜单。 */
    private static final byte PAUSE_BACK_TO_MENU = 3;

    /** 界面编号：加载。 */
    private static final byte SCREEN_LOADING = 1;

    /** 界面编号：封面。 */
    private static final byte SCREEN_COVER = 2;

    /** 界面编号：主菜单。 */
    private static final byte SCREEN_MENU = 3;

    /** 界面编号：帮助。 */
    private static final byte SCREEN_HELP = 4;

    /** 界面编号：关于。 */
    private static final byte SCREEN_ABOUT = 5;

    /** 界面编号：音效设置。 */
    private static final byte SCREEN_SOUND = 7;

    /** 界面编号：答题。 */
    private static final byte SCREEN_QUIZ = 14;

    /** 界面编号：排行。 */
    private static final byte SCREEN_RANK = 15;

    /** 界面编号：选择科目。 */
    private static final byte SCREEN_LEVEL = 16;

    /** 界面编号：退出。 */
    private static final byte SCREEN_QUIT = 18;

    /** 界面编号：过渡动画。 */
    private static final byte SCREEN_TRANSITION = 38;

    /** 确认键掩码。 */
    private static final int LEFT_SOFT_KEY = 32768;

    /** 返回键掩码。 */
    private static final int RIGHT_SOFT_KEY = 65536;

//#endregion

//#region 字段

    /** 各科目的介绍文字。 */
    private static final String[] texts = {
            "数学在现代社会中被应用在许多数据计算与分析，以及相关逻辑问题的解决，让我们开始吧！",
            "社会学是掌握现代社会的组织原理、人的心理和社会行为的知识，有良好的品德很重要哦！~",
            "我们生活在美丽的地球上，有着特殊的地质、气候、海洋等自然环境，一起来探索吧.",
            "历史是研究人类社会进程及其规律的科学。让我们来看看有多少的故事发生在我们的周围吧。",
            "强壮的体魄要靠科学的体育锻炼和永不放弃的恒心才能拥有的。Come on！~",
            "科学在保护环境、能源利用等方面起着重要作用。让我们来了解他们吧！",
            "有朋自远方来，不亦乐乎？人不知而不愠，不亦君子乎？拿起纸笔一起来学习吧！"
    };

    /** 各科目对应的题库编号。 */
    private final byte[] levelBanks = {1, 0, 3, 5, 4, 6, 2};

    /** 资格考试(试题管理)。 */
    private Quiz quiz;

    /** 当前科目。 */
    private byte levelIndex;

    /** 保留字段（未使用）。 */
    private int spareValue;

    /** 主菜单(选项列表)。 */
    private int[] menuItems;

    /** 主菜单(当前选项)。 */
    private int selectedIndex;

    /** 答题中是否显示暂停菜单。 */
    private boolean showingSubMenu;

    /** 暂停菜单(选项列表)。 */
    private int[] subMenuItems;

    /** 暂停菜单(当前选项)。 */
    private int subSelectedIndex;

    /** 过渡动画帧计数器。 */
    private int frameCounter;

    /** 资格考试(显示结果)。 */
    private boolean showingResult;

    /** 资格考试(显示介绍)。 */
    private boolean showingIntro;

    /** 资格考试(背景动画样式)。 */
    private int backgroundStyle;

    /** 资格考试(可以选择答案)。 */
    private boolean readyToAnswer;

    /** 资格考试(显示对错)。 */
    private boolean awaitingAnswer;

    /** 资格考试(提交后的延时计数器)。 */
    private int cooldownTimer;

//#endregion

//#region 构造&初始化

    public QuizScreen()
    {

        // 主菜单(选项列表)
        menuItems = new int[]
        {
                OPTION_START,
                OPTION_EXIT,
                OPTION_SOUND,
                OPTION_HELP,
                OPTION_ABOUT,
                OPTION_QUIT
        };
        // Position 0 holds OPTION_START, so the menu opens with start selected; handleKey and
        // paint always read menuItems[selectedIndex], never use selectedIndex itself as an option
        // code.
        selectedIndex = 0;

        // 暂停菜单(选项列表)
        subMenuItems = new int[]
        {
                PAUSE_RESUME,
                PAUSE_SOUND,
                PAUSE_HELP,
                PAUSE_BACK_TO_MENU
        };
        // The pause menu starts on resume, and handleKey resets this to 0 each time the pause menu
        // opens.
        subSelectedIndex = 0;

        // 过渡动画的初始值
        frameCounter = 0;

        // With awaitingAnswer false and cooldownTimer 0, the first paint of a question neither
        // counts down nor shows a verdict.
        awaitingAnswer = false;

        // 资格考试(延时计数器)
        cooldownTimer = 0;

        showingIntro = false;

        // 资格考试(管理试题)
        quiz = new Quiz();

        // Subject 0 is selected first, which maps to question bank 1 through levelBanks.
        levelIndex = 0;
        spareValue = 0;
        showingSubMenu = false;
        showingResult = false;
        // Starting true lets cursor keys work on the first question; the level screen sets it
        // again before each round.
        readyToAnswer = true;
        backgroundStyle = 0;

        // 选择初始界面
        if (settings.isFirstRun())
        {
            // On a first run the loading screen comes first; its paint branch starts the music and
            // moves to the menu once loading finishes.
            setScreen(SCREEN_LOADING);
            return;
        }
        // Otherwise the sound prompt comes first, and either soft key there leads on to the main
        // menu because showingSubMenu is still false.
        setScreen(SCREEN_SOUND);
    }

//#endregion

//#region 输入&输出

    public final void handleKey(int keyBits)
    {
        // Each key event is handled only by the branch of the current screen; most branches change
        // flags or call setScreen and leave drawing to paint.
        switch (screen)
        {

            case SCREEN_LOADING:
                // Key events on the loading page go only to handleLoadingKey.
                handleLoadingKey(keyBits);
                return;


            case SCREEN_COVER:

                // 按任意键进入主菜单
                if (keyBits != 0)
                {
                    // Any non-zero key bits leave the cover; a zero value is ignored.
                    setScreen(SCREEN_MENU);
                    return;
                }
                break;


            case SCREEN_SOUND:

                // The sound prompt takes only the soft keys: left turns audio on, right turns it
                // off, and any other key is ignored.
                if (isPressed(keyBits, LEFT_SOFT_KEY))
                {

                    // 开启声音
                    GameScreen.audio.setEnabled(true);

                    // 返回界面
                    if (showingSubMenu)
                    {
                        // Coming from the pause menu, screen is set directly instead of through
                        // setScreen, whose quiz case would reload the question bank and show the
                        // intro again; playback is stopped here and the music is started again
                        // below in both branches.
                        GameScreen.audio.stop();
                        screen = SCREEN_QUIZ;
                    }
                    else
                    {
                        // From startup or the main menu the prompt returns to the main menu.
                        setScreen(SCREEN_MENU);
                    }

                    // 播放音乐
                    GameScreen.playMusic("/bg.mid", -1);
                }
                else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {

                    // 关闭声音
                    GameScreen.audio.setEnabled(false);
                    // Stopping playback as well as disabling audio silences a track that is
                    // already running.
                    GameScreen.audio.stop();

                    // 返回界面
                    if (showingSubMenu)
                    {
                        // Same direct return as above, keeping the current question, counts and
                        // cooldown.
                        screen = SCREEN_QUIZ;
                    }
                    else
                    {
                        setScreen(SCREEN_MENU);
                    }
                }
                break;


            case SCREEN_TRANSITION:

                // The left soft key skips the animation, and frameCounter is reset so a later
                // transition starts from its first frame.
                if (isPressed(keyBits, LEFT_SOFT_KEY))
                {

                    // 跳过动画，进入科目选择
                    setScreen(SCREEN_LEVEL);

                    // 重置计数器
                    frameCounter = 0;
                    return;
                }
                break;


            case SCREEN_MENU:

                // 退出对话框已弹出
                if (isOverlayShown())
                {

                    // 确认退出
                    if (isPressed(keyBits, LEFT_SOFT_KEY))
                    {
                        // Confirming the exit dialog opens the quit screen, whose setScreen case
                        // prepares the credits.
                        setScreen(SCREEN_QUIT);
                    }
                    // 取消退出
                    else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                    {
                        // Cancelling only hides the dialog; the selected menu entry is kept.
                        setOverlayShown(false);
                    }
                }
                else
                {

                    // 上一选项
                    if (isPressed(keyBits, 4112))
                    {
                        // Steps back with wrap-around; adding the length keeps the left operand
                        // non-negative, so with six entries index 0 becomes (0 - 1 + 6) % 6 = 5.
                        selectedIndex = (selectedIndex - 1 + menuItems.length) % menuItems.length;
                    }
                    // 下一选项
                    else if (isPressed(keyBits, 8256))
                    {
                        // Steps forward with wrap-around, so index 5 of six returns to 0.
                        selectedIndex = (selectedIndex + 1) % menuItems.length;
                    }
                    // 执行选择项
                    else if (isPressed(keyBits, 49184))
                    {

                        // The switch is on the option code stored at the selected position, not on
                        // the position: position 1 holds OPTION_EXIT. The mask 49184 is
                        // LEFT_SOFT_KEY (32768) plus 16416.
                        switch (menuItems[selectedIndex])
                        {

                            case OPTION_START:

                                // 转入科目选择页面
                                setScreen(SCREEN_LEVEL);
                                break;


                            case OPTION_RANKING:

                                // 转入排行页面
                                setScreen(SCREEN_RANK);
                                break;


                            case OPTION_SOUND:

                                // 转入音效设置页面
                                setScreen(SCREEN_SOUND);
                                break;


                            case OPTION_HELP:

                                // 转入帮助页面
                                setScreen(SCREEN_HELP);
                                break;


                            case OPTION_ABOUT:

                                // 转入关于页面
                                setScreen(SCREEN_ABOUT);
                                break;


                            // OPTION_QUIT only raises the exit dialog; the quit screen is reached
                            // when that dialog is confirmed.
                            case OPTION_QUIT:

                                // 弹出退出对话框
                                setOverlayShown(true);
                                break;


                            case OPTION_EXIT:
                                // OPTION_EXIT calls GameScreen.release at once, with no dialog.
                                GameScreen.release();
                                break;


                            case OPTION_IDLE:
                                break;
                        }
                    }
                }
                break;


            // Help can be opened from the main menu or from the pause menu, so its return target
            // depends on showingSubMenu.
            case SCREEN_HELP:

                // 上一页
                if (isPressed(keyBits, 1028))
                {
                    // Paging is done by the Panel filled in setScreen; paint reads hasPrev and
                    // hasNext to draw the arrows.
                    panel.scrollUp();
                }
                // 下一页
                else if (isPressed(keyBits, 2304))
                {
                    panel.scrollDown();
                }
                // 返回
                else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {

                    // 收起面板
                    panel.close();

                    // 从暂停菜单进入时回到答题
                    if (showingSubMenu)
                    {
                        // Direct assignment returns to the running quiz without setScreen, so the
                        // round goes on where it was paused.
                        screen = SCREEN_QUIZ;
                    }
                    else
                    {
                        setScreen(SCREEN_MENU);
                    }
                }
                break;


            case SCREEN_ABOUT:

                // 上一页
                if (isPressed(keyBits, 1028))
                {
                    panel.scrollUp();
                }
                // 下一页
                else if (isPressed(keyBits, 2304))
                {
                    panel.scrollDown();
                }
                // 返回主菜单
                else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {
                    // About is only opened from the main menu, so it always returns there.
                    setScreen(SCREEN_MENU);

                    // 收起面板
                    panel.close();
                }
                break;


            // Quiz keys are checked in a fixed order: pause menu, intro, result, verdict, then
            // answer selection, and the first matching state takes the key.
            case SCREEN_QUIZ:

                // 暂停菜单
                if (showingSubMenu)
                {

                    // 返回主菜单的确认对话框
                    if (isConfirmShown())
                    {

                        // 确认返回主菜单
                        if (isPressed(keyBits, LEFT_SOFT_KEY))
                        {
                            // The dialog flag is cleared first so a later pause menu does not open
                            // with the dialog already up.
                            setConfirmShown(false);

                            // 隐藏暂停菜单
                            showingSubMenu = false;

                            // 转入主菜单
                            setScreen(SCREEN_MENU);
                        }
                        // 取消
                        else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                        {
                            // Cancelling leaves the pause menu open with its selection kept.
                            setConfirmShown(false);
                        }
                    }
                    else
                    {

                        // 下一选项
                        if (isPressed(keyBits, 2304))
                        {
                            // Moves down with wrap-around among the four pause entries, so 3 goes
                            // to 0.
                            subSelectedIndex = (subSelectedIndex >= subMenuItems.length - 1) ? 0 : subSelectedIndex + 1;
                        }
                        // 上一选项
                        else if (isPressed(keyBits, 1028))
                        {
                            // Moves up with wrap-around, so 0 goes to 3.
                            subSelectedIndex = (subSelectedIndex <= 0) ? subMenuItems.length - 1 : subSelectedIndex - 1;
                        }
                        // 执行选择项
                        else if (isPressed(keyBits, 16416))
                        {

                            // As in the main menu, the switch is on the code stored at the
                            // selected position; here the codes equal their positions.
                            switch (subMenuItems[subSelectedIndex])
                            {

                                case PAUSE_RESUME:

                                    // 隐藏暂停菜单
                                    showingSubMenu = false;
                                    break;


                                // Sound and help keep showingSubMenu true, which is how those
                                // screens know to come back to the quiz.
                                case PAUSE_SOUND:

                                    // 转入音效设置页面
                                    setScreen(SCREEN_SOUND);
                                    break;


                                case PAUSE_HELP:

                                    // 转入帮助页面
                                    setScreen(SCREEN_HELP);
                                    break;


                                // Leaving the quiz needs a confirmation, handled at the top of
                                // this branch on the next key.
                                case PAUSE_BACK_TO_MENU:

                                    // 显示确认对话框
                                    setConfirmShown(true);
                                    break;
                            }
                        }
                        // 关闭暂停菜单
                        else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                        {
                            // The right soft key closes the pause menu just as the resume entry
                            // does.
                            showingSubMenu = false;
                        }
                    }
                }
                else
                {

                    // 查看介绍
                    if (showingIntro)
                    {

                        // 开始答题
                        if (keyBits != 0)
                        {
                            // Any key closes the intro; the key that closes it is not also used to
                            // pick an answer.
                            showingIntro = false;
                        }
                    }
                    else
                    {

                        // 显示结果
                        if (showingResult)
                        {

                            // 更新得分
                            ProgressStore.getInstance().addScore(levelIndex, getScore());

                            // 转入科目选择页面
                            setScreen(SCREEN_LEVEL);
                            // The score is saved on the first key event that arrives while the
                            // result shows, with no check of its bits; for 7 correct answers
                            // getScore adds 35. showingResult stays set until the next
                            // setScreen(SCREEN_QUIZ) clears it.
                            break;
                        }

                        // 显示对错
                        if (awaitingAnswer)
                        {

                            // In the verdict state any non-zero key moves on; awaitingAnswer was
                            // set by paint when the cooldown ran out.
                            if (keyBits != 0)
                            {

                                // 记录答题结果
                                if (quiz.isCorrect())
                                {
                                    // The tallies live on the Quiz object; paint shows
                                    // correctCount with drawScore and wrongCount with
                                    // drawSmallScore.
                                    quiz.correctCount++;
                                }
                                else
                                {
                                    quiz.wrongCount++;
                                }

                                // 还有下一题
                                if (quiz.nextQuestion())
                                {

                                    // 允许选择答案
                                    readyToAnswer = true;

                                    // 复位游标
                                    quiz.cursor = 0;
                                }
                                else
                                {

                                    // 显示结果
                                    showingResult = true;
                                }

                                // Cleared after either outcome, so the next key goes back to
                                // answer selection or, after the last question, to the result
                                // branch, which is checked first.
                                awaitingAnswer = false;
                            }
                        }
                        // 选择下一答案
                        else if (isPressed(keyBits, 2304))
                        {
                            // Cursor moves are ignored between submitting and the next question,
                            // because a submit clears readyToAnswer.
                            if (readyToAnswer)
                            {
                                quiz.moveCursorDown();
                            }
                        }
                        // 选择上一答案
                        else if (isPressed(keyBits, 1028))
                        {
                            if (readyToAnswer)
                            {
                                quiz.moveCursorUp();
                            }
                        }
                        // 提交答案
                        else if (isPressed(keyBits, 16416))
                        {

                            // 延时结束后才能提交
                            if (cooldownTimer == 0)
                            {
                                // A submit is accepted only while no cooldown runs. Paint counts
                                // the 10 down by one per frame and sets awaitingAnswer on the
                                // frame that sees 1, so the verdict appears on the tenth paint
                                // after submitting.
                                quiz.confirmChoice();

                                // 延时后再显示对错
                                cooldownTimer = 10;

                                // 提交后不能再选择
                                readyToAnswer = false;
                            }
                        }
                        // 打开暂停菜单
                        else if (isPressed(keyBits, LEFT_SOFT_KEY))
                        {
                            // Opening the pause menu freezes the cooldown, since paint then draws
                            // only the pause menu and returns before the countdown step.
                            showingSubMenu = true;

                            // 复位暂停菜单选项
                            subSelectedIndex = 0;
                        }
                    }
                }
                break;


            case SCREEN_RANK:

                // 返回主菜单
                if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {
                    // The ranking page takes only the right soft key, which returns to the menu.
                    setScreen(SCREEN_MENU);
                }
                break;


            case SCREEN_LEVEL:

                // 上一科目
                if (isPressed(keyBits, 4112))
                {
                    // Previous subject with wrap-around over the seven entries of levelBanks: (0 +
                    // 7 - 1) % 7 = 6.
                    levelIndex = (byte) ((levelIndex + levelBanks.length - 1) % levelBanks.length);
                }
                // 下一科目
                else if (isPressed(keyBits, 8256))
                {
                    // Next subject, so 6 wraps to 0.
                    levelIndex = (byte) ((levelIndex + 1) % levelBanks.length);
                }
                // 开始答题
                else if (isPressed(keyBits, 49184))
                {

                    // 允许选择答案（第一题）
                    readyToAnswer = true;

                    // 转入答题页面
                    setScreen(SCREEN_QUIZ);
                }
                // 返回主菜单
                else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {
                    // The right soft key returns to the menu; a round starts only from the select
                    // mask above, which sets readyToAnswer before setScreen loads the bank.
                    setScreen(SCREEN_MENU);
                }
                break;


            case SCREEN_QUIT:

                // On the credits screen the left soft key calls GameScreen.release and the right
                // one calls GameMidlet.quit; each returns at once.
                if (isPressed(keyBits, LEFT_SOFT_KEY))
                {
                    GameScreen.release();
                    return;
                }
                // 退出游戏
                else if (isPressed(keyBits, RIGHT_SOFT_KEY))
                {
                    GameMidlet.quit();
                    return;
                }
                break;
        }
    }

    /**
     * 界面布局。
     */
    public final void paint(Graphics g)
    {
        // Drawing depends on the current screen, and several branches also change state: the
        // transition and the quiz cooldown count once per call and loading can switch to the menu,
        // so the frame rate sets their timing.
        switch (screen)
        {

            case SCREEN_TRANSITION:
            {

                // 黑色背景
                g.setColor(0);
                // Transition frames are drawn on black, with a skip label at the bottom left that
                // matches the left soft key handled in handleKey.
                g.fillRect(0, 0, width, height);

                // 跳过按钮
                g.setColor(0xffffff);
                g.drawString("跳过", 0, height, Graphics.BOTTOM | Graphics.LEFT);

                // Timeline in frameCounter units, which grow by 2 per paint: below 60 the first
                // character image, from 60 to 120 the second one with the first sliding out, above
                // 120 a single centred picture.
                if (frameCounter > 120)
                {
                    Gfx.drawImage(g, Gfx.image("/startamin.png"), width >> 1, height >> 1,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                else
                {

                    // The height of cg2.png, not of cg1.png, sets the scroll period used below.
                    int startAnimationHeight = Gfx.image("/cg2.png").getHeight();

                    // 人物动画
                    if (frameCounter < 60)
                    {
                        g.drawImage(Gfx.image("/cg2.png"), 100, 66, 0);
                    }
                    else
                    {
                        g.drawImage(Gfx.image("/cg21.png"), 100, 66, 0);

                        // 人物移出
                        if (frameCounter < 60 + 10)
                        {
                            // From 60 to 69 the first image slides right and up; frameCounter
                            // takes 60, 62, 64, 66 and 68, so at 64 it is drawn at x 100 + 20 * 4
                            // = 180 and y 66 - 5 * 4 = 46.
                            g.drawImage(Gfx.image("/cg2.png"), 100 + 20 * (frameCounter - 60), 66 - 5 * (frameCounter - 60),
                                    0);
                        }
                    }

                    // 纵向循环滚动的图像
                    Image img1 = Gfx.image("/cg1.png");
                    int i = img1.getHeight();
                    // j is the scroll offset, wrapping every startAnimationHeight units; when j is
                    // not below cg1's height nothing is scrolled that frame.
                    int j = frameCounter % startAnimationHeight;
                    if (j < i)
                    {
                        // Draws cg1 as a vertical loop, right-aligned at x 100: its rows from j to
                        // the bottom at y 66, then its top rows right below them. With both images
                        // 200 pixels tall and frameCounter 50, rows 50 to 199 go to y 66 and rows
                        // 0 to 49 go to y 216.
                        Gfx.drawRegion(g, img1, 0, j, img1.getWidth(), i - j, 0, 100, 66, Graphics.TOP | Graphics.RIGHT);
                        Gfx.drawRegion(g, img1, 0, 0, img1.getWidth(), startAnimationHeight - (i - j), 0, 100,
                                i + 66 - j, Graphics.TOP | Graphics.RIGHT);
                    }
                }

                // 帧计数器
                frameCounter = frameCounter + 2;

                // 进入科目选择
                if (frameCounter > 180)
                {
                    // Past 180 the level screen opens, which at 2 per paint is the 91st paint; the
                    // counter is reset for any later transition.
                    setScreen(SCREEN_LEVEL);
                    frameCounter = 0;
                }
                break;
            }


            case SCREEN_SOUND:

                drawBackground(g);
                g.setColor(0xffffff);
                g.setFont(Gfx.textFont);
                // The BOTTOM anchor puts the question just above the screen centre.
                g.drawString("开启音效？", width >> 1, height >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                drawSoftKeys(g, (byte) 3, (byte) 4);
                break;


            case SCREEN_QUIT:
                // Draws the credits that initCredits prepared when setScreen entered this screen.
                drawCredits(g);
                break;


            case SCREEN_ABOUT:
            case SCREEN_HELP:

                // 背景页面
                drawBackground(g);

                // 页面标题
                g.setColor(0xffffff);
                g.setFont(Gfx.titleFont);
                // Help and about share one layout; only the title differs, and the Panel holds
                // whichever text setScreen loaded.
                g.drawString(screen == SCREEN_HELP ? "帮 助" : "关 于", width >> 1, 21, Graphics.TOP | Graphics.HCENTER);

                // 显示内容
                panel.draw(g);

                // 上一页箭头
                if (panel.hasPrev())
                {
                    // The page arrows sit 10 pixels either side of centre and show only when the
                    // panel reports more text above or below.
                    Gfx.drawImage(g, Gfx.image("/xx.png"), (width >> 1) - 10, height - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
                // 下一页箭头
                if (panel.hasNext())
                {
                    Gfx.drawImage(g, Gfx.image("/ss.png"), (width >> 1) + 10, height - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;


            case SCREEN_RANK:
                drawBackground(g);
                g.setColor(0);
                g.setFont(Gfx.titleFont);
                // The ranking page draws only a title over the background.
                g.drawString("排行", width >> 1, 10, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;


            case SCREEN_LEVEL:
            {

                // 背景
                Gfx.drawImage(g, Gfx.image("/xbg.png"), 0, 0, 0);

                // 科目
                Image image = Gfx.image("/xb.png");
                int i = image.getWidth();
                // xb.png and kt.png each hold seven equal rows, one per subject, in the same order
                // as texts and levelBanks. Example: height 350 gives 50-pixel rows, and
                // levelIndex 3 is cut from y 150.
                int rowHeight = image.getHeight() / 7;
                // All subject pieces are centred on x = width / 2 and y 148, so the frame from
                // kt.png lies over the subject row from xb.png.
                int centerX = width >> 1;
                Gfx.drawRegion(g, image, 0, rowHeight * levelIndex, i, rowHeight, 0, centerX, 148,
                        Graphics.VCENTER | Graphics.HCENTER);

                // 科目边框
                image = Gfx.image("/kt.png");
                i = image.getWidth();
                int frameRowHeight = image.getHeight() / 7;
                Gfx.drawRegion(g, image, 0, frameRowHeight * levelIndex, i, frameRowHeight, 0, centerX, 148,
                        Graphics.VCENTER | Graphics.HCENTER);

                // 箭头
                image = Gfx.image("/xjt.png");
                // xjt.png holds the left and right arrows side by side; each half is drawn 70
                // pixels from centre, pushed outward by the random j so the arrows twitch.
                i = image.getWidth() / 2;
                int arrowHeight = image.getHeight();
                int j = Gfx.rand(0, 1);
                Gfx.drawRegion(g, image, 0, 0, i, arrowHeight, 0, centerX - 70 - j, 148,
                        Graphics.VCENTER | Graphics.HCENTER);
                Gfx.drawRegion(g, image, i, 0, i, arrowHeight, 0, centerX + 70 + j, 148,
                        Graphics.VCENTER | Graphics.HCENTER);

                // 人物头像
                Gfx.drawImage(g, Gfx.image("/k" + levelIndex + ".png"), centerX, 270, Graphics.BOTTOM | Graphics.HCENTER);

                // 游戏得分
                g.setColor(0);
                g.setFont(Gfx.textFont);
                // Score and rank title come from ProgressStore by subject index, the same index
                // addScore uses when a round ends.
                g.drawString("分数：" + ProgressStore.getInstance().getScores()[levelIndex], centerX, 168,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("等级：" + ProgressStore.getInstance().getRankTitle(levelIndex), centerX, 188,
                        Graphics.TOP | Graphics.HCENTER);

                drawSoftKeys(g, (byte) 0, (byte) 1);
                break;
            }


            case SCREEN_QUIZ:
            {

                // 暂停菜单
                if (showingSubMenu)
                {
                    // While paused only the pause menu is drawn, and breaking here also skips the
                    // countdown further down, so the delay cannot run out during a pause.
                    drawSubMenu(g);
                    break;
                }

                // 背景与试题
                Gfx.drawImage(g, Gfx.image("/bj.png"), 0, 0, 0);
                // The Quiz object draws the question and options, then the correct and wrong
                // counts go to fixed positions.
                quiz.paint(g);
                quiz.paintOptions(g);
                drawScore(g, quiz.correctCount, 17, 210);
                drawSmallScore(g, quiz.wrongCount, 17, 256);
                // km.png stacks one 25 by 12 pixel label per subject, so subject 3 is cut from y
                // 36; jb.png stacks 38 by 12 pixel labels per rank level.
                Gfx.drawRegion(g, Gfx.image("/km.png"), 0, 12 * levelIndex, 25, 12, 0, 60, 284, 0);
                Gfx.drawRegion(g, Gfx.image("/jb.png"), 0, 12 * ProgressStore.getInstance().getRankLevel(levelIndex), 38, 12, 0, 174,
                        284, 0);

                // 随机切换背景动画
                if (Gfx.rand(0, 2) == 1)
                {
                    // On some frames a new style is picked at random, so the decoration switches
                    // between images.
                    backgroundStyle = Gfx.rand(0, 3);
                }
                Image animImage = Gfx.image("/b" + backgroundStyle + ".png");
                int frameHeight = animImage.getHeight();
                // Each b<n>.png holds three frames side by side, and each style shows one fixed
                // frame at its own place: style 2 takes the third frame, at x = 2 * frameWidth,
                // and draws it at 24, 64.
                int frameWidth = animImage.getWidth() / 3;
                switch (backgroundStyle)
                {
                    case 0:
                        Gfx.drawRegion(g, animImage, frameWidth, 0, frameWidth, frameHeight, 0, 30, 0, 0);
                        break;

                    case 1:
                        Gfx.drawRegion(g, animImage, 0, 0, frameWidth, frameHeight, 0, 145, 0, 0);
                        break;

                    case 2:
                        Gfx.drawRegion(g, animImage, frameWidth << 1, 0, frameWidth, frameHeight, 0, 24, 64, 0);
                        break;

                    case 3:
                        Gfx.drawRegion(g, animImage, 0, 0, frameWidth, frameHeight, 0, 153, 57, 0);
                        break;
                }

                // 查看介绍
                if (showingIntro)
                {

                    // 半透明背景
                    drawTiledBackground(g);

                    // 科目标题
                    Image image = Gfx.image("/t" + levelIndex + ".png");
                    // The intro lies over the question: tiled tmbg.png, the subject title ending
                    // at y 120, a text box from y 120, then the text set up in setScreen.
                    Gfx.drawImage(g, image, 0, 120, Graphics.LEFT | Graphics.BOTTOM);

                    // 介绍文本框
                    Gfx.drawImage(g, Gfx.image("/kuangz.png"), 0, 120, 0);

                    // 介绍文字
                    panel.setPosition(10, 145);
                    // The panel is moved to 10, 145 each frame so the text sits inside the
                    // kuangz.png box.
                    panel.draw(g);
                }
                else
                {

                    // 显示结果
                    if (showingResult)
                    {

                        // 半透明背景
                        drawTiledBackground(g);

                        int k = 0;
                        // The rating comes from wrong answers: fewer than 2 gives row 0, 2 to 4
                        // row 1, 5 to 8 row 2, and more row 3. With 3 wrong, k is 1 and r.png is
                        // cut from y 56.
                        int i = quiz.wrongCount;

                        // 按答错题数选择评价
                        if (i < 2)
                        {
                            k = 0;
                        }
                        else if (i <= 4)
                        {
                            k = 1;
                        }
                        else if (i <= 8)
                        {
                            k = 2;
                        }
                        else
                        {
                            k = 3;
                        }

                        // 结果图像
                        Image image = Gfx.image("/r.png");
                        Gfx.drawRegion(g, image, 0, k * 56, 107, 56, 0, width >> 1, 120, 0);

                        // 游戏得分
                        g.setColor(0xffffff);
                        g.setFont(Gfx.textFont);
                        // The score shown is 5 per correct answer, the same value saved when the
                        // next key leaves.
                        g.drawString("当前得分：" + getScore(), width >> 1, 250, Graphics.BOTTOM | Graphics.HCENTER);

                        // 继续提示
                        if (Gfx.rand(0, 3) > 0)
                        {
                            // The prompt is skipped on some frames at random, which makes it
                            // blink.
                            g.drawString("按任意键继续", width >> 1, height - 3, Graphics.BOTTOM | Graphics.HCENTER);
                        }
                    }
                    else
                    {

                        // 显示对错
                        if (awaitingAnswer)
                        {

                            // 答案正确
                            if (quiz.isCorrect())
                            {

                                // The verdict image is chosen by quiz.isCorrect, which handleKey
                                // calls again to update the counts.
                                Gfx.drawImage(g, Gfx.image("/dui.png"), 180, 230, 0);
                                if (Gfx.rand(0, 3) > 0)
                                {
                                    g.setColor(0xff0000);
                                    g.drawString("按任意键继续", width >> 1, height - 3,
                                            Graphics.BOTTOM | Graphics.HCENTER);
                                }
                            }
                            else
                            {

                                Gfx.drawImage(g, Gfx.image("/err.png"), 180, 230, 0);
                                if (Gfx.rand(0, 3) > 0)
                                {
                                    g.setColor(0xff0000);
                                    g.drawString("按任意键继续", width >> 1, height - 3,
                                            Graphics.BOTTOM | Graphics.HCENTER);
                                }
                            }
                        }
                        else
                        {

                            // 延时计数
                            if (cooldownTimer > 0)
                            {

                                // 延时结束时显示对错
                                if (cooldownTimer == 1)
                                {
                                    // The countdown runs only in paint: a timer of 1 shows the
                                    // verdict and reaches 0 in the same call, so a timer of 10
                                    // takes ten frames.
                                    awaitingAnswer = true;
                                }
                                cooldownTimer = cooldownTimer - 1;
                            }
                            // In the quiz view soft keys are drawn only in the answering state,
                            // where the left one opens the pause menu.
                            drawSoftKeys(g, (byte) 2, (byte) -1);
                        }
                    }
                }
                break;
            }


            case SCREEN_MENU:
            {

                // 退出对话框已弹出
                if (isOverlayShown())
                {
                    // The exit dialog replaces the whole menu while it is up.
                    drawOverlay(g);
                }
                else
                {

                    // 背景页面
                    Gfx.drawImage(g, Gfx.image("/bg.png"), 0, 0, 0);

                    // 选项底框
                    int j = 8;
                    // i is the top of the menu row, 50 pixels above the bottom edge; the frame
                    // image is centred 8 pixels below that.
                    int i = height - 50;
                    g.drawImage(Gfx.image("/2.png"), width >> 1, i + j, Graphics.VCENTER | Graphics.HCENTER);

                    // 当前选项文字
                    Image image = Gfx.image("/menufont.png");
                    // menufont.png has seven equal rows indexed by option code, not by menu
                    // position: with a 210-pixel image each row is 30 pixels, and OPTION_EXIT (6)
                    // at position 1 is cut from y 180.
                    int k = menuItems[selectedIndex] * (image.getHeight() / 7);
                    int m = image.getHeight() / 7;
                    Gfx.drawRegion(g, image, 0, k, image.getWidth(), m, 0, width >> 1, i, Graphics.TOP | Graphics.HCENTER);

                    // 箭头样式
                    image = Gfx.image("/menujt.png");
                    // j moves the left arrow by j and the right one by -j, so both shift in or out
                    // together.
                    j = Gfx.rand(-1, 1);
                    k = image.getWidth() >> 1;
                    m = image.getHeight();

                    // 左箭头
                    Gfx.drawRegion(g, image, 0, 0, k, m, 0, (width >> 1) - 71 + j, i, Graphics.TOP | Graphics.HCENTER);

                    // 右箭头
                    Gfx.drawRegion(g, image, k, 0, k, m, 0, (width >> 1) + 71 - j, i, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            }


            case SCREEN_LOADING:

                // The loading page moves on once drawLoading returns true, starting the background
                // music and opening the menu.
                if (drawLoading(g, true))
                {

                    // 播放背景音乐
                    GameScreen.playMusic("/bg.mid", -1);

                    // 转入主菜单
                    setScreen(SCREEN_MENU);
                    break;
                }
                break;


            case SCREEN_COVER:
            {

                // 封面
                Gfx.drawImage(g, Gfx.image("/cover.png"), 0, 0, 0);

                // 闪烁的继续提示
                if (Gfx.rand(0, 3) > 0)
                {

                    // 设置字体
                    g.setFont(Gfx.textFont);

                    // 设置颜色
                    g.setColor(0xffffff);

                    // 提示类型
                    byte b = -1;

                    // 触摸屏幕继续
                    if (GameMidlet.getGameCanvas().hasPointerEvents())
                    {
                        // The prompt wording follows the canvas: touch wording when it has pointer
                        // events, key wording otherwise.
                        b = 1;
                    }
                    // 按任意键继续
                    else
                    {
                        b = 0;
                    }

                    switch (b)
                    {
                        case 1:
                            g.drawString("点击屏幕继续", width / 2, height - 10, Graphics.BOTTOM | Graphics.HCENTER);
                            break;


                        case 0:
                            g.drawString("按任意键继续", width / 2, height - 10, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                    }
                }
                break;
            }
        }
    }

//#endregion

//#region 支持方法

    /**
     * 跳转到另一个界面。
     *
     * @param scrIndex Screen index.
     */
    private void setScreen(byte scrIndex)
    {

        // 界面切换
        screen = scrIndex;
        // screen is set before the switch, so each case sees the new value; screens without a case
        // need no setup.
        switch (screen)
        {

            case SCREEN_QUIT:

                // Credits are prepared on entering the quit screen and drawn by paint.
                initCredits();
                break;


            case SCREEN_ABOUT:

                // The Panel is created on first use and reused, then refilled with the page text
                // inside a margin; on a 240 by 320 screen it spans x 20 to 220 and y 40 to 280.
                if (panel == null)
                {
                    panel = new Panel();
                }

                // 显示内容
                panel.init(settings.aboutText(), Gfx.textFont, 20, 40, width - 40, height - 80, 0);

                // 内容颜色
                panel.setColor(0xffffff);
                break;


            case SCREEN_HELP:

                if (panel == null)
                {
                    panel = new Panel();
                }

                // 显示内容
                panel.init(settings.helpText(), Gfx.textFont, 20, 40, width - 40, height - 80, 0);

                // 内容颜色
                panel.setColor(0xffffff);
                break;


            case SCREEN_QUIZ:

                // 隐藏暂停菜单
                showingSubMenu = false;

                // 管理试题
                if (quiz == null)
                {
                    // Entering the quiz always starts a new round: the intro shows, the Panel gets
                    // the subject text, and startQuiz loads bank levelBanks[levelIndex], so
                    // subject 2 loads bank 3. Unlike help and about, no Panel is created here, so
                    // panel must already exist.
                    quiz = new Quiz();
                }

                // 展示介绍
                showingIntro = true;

                // 显示内容
                panel.init(texts[levelIndex], Gfx.textFont, 10, 100, width - 20, 100, 0);

                // 内容颜色
                panel.setColor(0);

                // 面板样式
                panel.setStyle((byte) 2);

                // 加载题库
                quiz.startQuiz(levelBanks[levelIndex], 0);

                // 隐藏结果
                showingResult = false;

                // A countdown left running by a quiz quit from the pause menu must not carry over.
                cooldownTimer = 0;
                break;
        }
        // Gfx.flush and System.gc run after every setScreen call, whatever the target screen.
        Gfx.flush();
        System.gc();
    }

    /**
     * 得分。
     */
    private int getScore()
    {
        // Five points per correct answer, so 12 correct gives 60; wrong answers subtract nothing.
        return quiz.correctCount * 5;
    }

//#endregion

//#region 绘图方法

    /**
     * 绘制平铺图。
     */
    private static void drawTiledBackground(Graphics g)
    {
        // Tiles tmbg.png from y 0 down in steps of its height until past the engine's screen
        // height; a 100-pixel tile on a 320-pixel screen is drawn at 0, 100, 200 and 300.
        Image image = Gfx.image("/tmbg.png");

        // 纵向平铺
        for (int scrollY = 0; scrollY < Engine.current().getScreenHeight(); scrollY = scrollY + image.getHeight())
        {
            Gfx.drawImage(g, image, 0, scrollY, 0);
        }
    }

    /**
     * 绘制答对题数。
     */
    private static void drawScore(Graphics g, int count, int leftX, int topY)
    {
        Image digitImage = Gfx.image("/num.png");
        int digitHeight = digitImage.getHeight();
        // num.png holds the digits 0 to 9 side by side, so each glyph is a tenth of its width.
        int digitWidth = digitImage.getWidth() / 10;

        // Zero is drawn on its own because the loop below draws nothing for it; negative counts
        // also draw nothing.
        if (count == 0)
        {
            Gfx.drawRegion(g, digitImage, 0, 0, digitWidth, digitHeight, 0, leftX, topY, 0);
            return;
        }

        int i = 0;
        // Drawing starts in the rightmost digit slot: for 305 with 8-pixel glyphs the slots are
        // leftX + 16, + 8 and + 0, getting 5, 0 and 3.
        int tempX = leftX + (String.valueOf(count).length() - 1) * digitWidth;

        // 从个位开始向左绘制
        while (count > 0)
        {
            i = count % 10;
            Gfx.drawRegion(g, digitImage, i * digitWidth, 0, digitWidth, digitHeight, 0, tempX, topY, 0);
            count = count / 10;
            tempX = tempX - digitWidth;
        }
    }

    /**
     * 绘制答错题数。
     */
    private static void drawSmallScore(Graphics g, int count, int leftX, int topY)
    {
        // Same layout as drawScore but with the glyphs of num2.png, used for the wrong-answer
        // count.
        Image digitImage = Gfx.image("/num2.png");
        int digitHeight = digitImage.getHeight();
        int digitWidth = digitImage.getWidth() / 10;

        if (count == 0)
        {
            Gfx.drawRegion(g, digitImage, 0, 0, digitWidth, digitHeight, 0, leftX, topY, 0);
            return;
        }

        int i = 0;
        int tempX = leftX + (String.valueOf(count).length() - 1) * digitWidth;

        // 从个位开始向左绘制
        while (count > 0)
        {
            i = count % 10;
            Gfx.drawRegion(g, digitImage, i * digitWidth, 0, digitWidth, digitHeight, 0, tempX, topY, 0);
            count = count / 10;
            tempX = tempX - digitWidth;
        }
    }

    /**
     * 绘制暂停菜单。
     */
    private void drawSubMenu(Graphics g)
    {
        // The confirm dialog replaces the pause menu while it is up.
        if (isConfirmShown())
        {
            drawConfirm(g);
        }
        else
        {
            drawBackground(g);
            int i = 100;

            // 选项图：前四行为普通样式，后四行为选中样式
            Image image = Gfx.image("/zi.png");
            int j = image.getHeight();
            // zi.png has eight equal rows and the selected entry k uses row k + 4; with 30-pixel
            // rows the selected third entry is cut from y 180. Entries are stacked 20 pixels apart
            // from y 100.
            j = j >> 3;
            int k = 0;
            while (k < subMenuItems.length)
            {
                if (k == subSelectedIndex)
                {
                    Gfx.drawRegion(g, image, 0, (k + 4) * j, image.getWidth(), j, 0, width >> 1, i,
                            Graphics.TOP | Graphics.HCENTER);
                }
                else
                {
                    Gfx.drawRegion(g, image, 0, k * j, image.getWidth(), j, 0, width >> 1, i,
                            Graphics.TOP | Graphics.HCENTER);
                }
                i = i + 20;
                ++k;
            }
            drawSoftKeys(g, (byte) -1, (byte) 1);
        }
    }

    /**
     * 绘制背景。
     */
    private void drawBackground(Graphics g)
    {

        // 黑色底色
        g.setColor(0);
        // The black fill covers any area that bg2.png does not reach.
        g.fillRect(0, 0, width, height);

        // 背景图
        g.drawImage(Gfx.image("/bg2.png"), 0, 0, 0);
    }

//#endregion

}
