/*
 * MIDlet entry point. The constructor stores the singleton and fills GameConfig with screen size,
 * sound, vibration, help and about texts before any screen exists. startApp builds the canvas
 * once, installs the first screen from createScreen and starts the canvas thread; later calls only
 * make the canvas current again. quit, getInstance and getGameCanvas give other classes static
 * access to the running MIDlet and its canvas.
 */
package com.valroto.jiaoyu;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConfig;
import unnamed.MainCanvas;
import unnamed.Platform;
import unnamed.Tools;
import unnamed.View;

public class GameMidlet extends MIDlet {
    private GameConfig config = null;
    /**
     * Static, so screens reach the canvas through getGameCanvas. Once set, it is reused on every
     * later startApp.
     */
    private static MainCanvas gameCanvas;
    private static GameMidlet instance;
    public GameMidlet() {
        Tools.loadImage("/err.png");
        Platform.init(1);
        // Set in the constructor, so quit and getInstance work once the MIDlet has been
        // constructed.
        instance = this;

        config = GameConfig.getInstance();

        config.setScreenWidth(240);
        config.setScreenHeight(320);
        config.setFullScreen(true);
        config.setSoundOn(false);
        config.setVolume(80);
        config.setVibrateOn(true);
        config.setSplashTime(200);
        config.setHelpText("游戏操作\n" +
                "2键或向上键：上\n" +
                "8键或向下键：下\n" +
                "6键或向右键：右\n" +
                "4键或向左键：左\n" +
                "5键或中键：确定\n" +
                "左软键：菜单\n" +
                "右软键：返回/退出");
        config.setAboutText("游戏名称：智力大比拼(示例正版)\n" +
                "运营公司：示例游戏工作室\n" +
                "客服电话：000-12345678\n" +
                "客服邮箱：service@support.example ");
        config.setStartMode(0);
        config.setFont(Tools.font);
    }

    @Override
    protected void pauseApp() {
        // The canvas is null if the MIDlet is paused before startApp has run, and then there is
        // nothing to pause.
        if (gameCanvas != null) {
            gameCanvas.setPaused(true);
        }
    }

    public void startApp() {
        // startApp also runs on resume after pauseApp. The null check keeps it from creating a
        // second canvas and thread.
        if (gameCanvas == null) {
            gameCanvas = new MainCanvas(this);
            // The screen is installed before the thread starts, so the canvas has a screen from
            // its first run.
            MainCanvas.setScreen(createScreen());
            new Thread(gameCanvas).start();
        }
        try {
            Display.getDisplay(this).setCurrent(gameCanvas);
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
    }

    /**
     * The first screen. Part 002's MIDlet overrides this to start its own screen.
     */
    protected View createScreen() {
        return new QuizCanvas();
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Calls destroyApp, which is empty here, then notifyDestroyed. instance is null until the
     * constructor has run.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static MainCanvas getGameCanvas() {
        return gameCanvas;
    }

    public static GameMidlet getInstance() {
        return instance;
    }
}
