/*
 * Shared base for the game's screens. The constructor reads the screen size from GameConfig once.
 * The class supplies common drawing: confirm dialogs, the about page, soft-key arrows and a plain
 * background. Subclasses provide paint, onKey and setActive. The confirm painters draw only while
 * their flag is set, so a screen sets showMenuConfirm or showExitConfirm and calls the painter
 * after its own drawing to lay the prompt over it. initAboutText fills textPanel, which paintAbout
 * then draws.
 */
package com.valroto.jiaoyu;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.GameConfig;
import unnamed.MainCanvas;
import unnamed.TextPanel;
import unnamed.Tools;
import unnamed.View;

public abstract class BaseScreen extends View {
    /**
     * Both values are read once in the constructor, so a later change to the configured size does
     * not reach a screen that already exists.
     */
    protected int screenWidth, screenHeight;
    protected GameConfig settings = GameConfig.getInstance();

    public TextPanel textPanel = new TextPanel();

    protected byte currentState = 0;

    public boolean showMenuConfirm = false;

    public boolean showExitConfirm = false;

    /**
     * Static, so every screen reads and writes the same value.
     */
    public static boolean keyLocked = false;

    public BaseScreen(){
        screenWidth = GameConfig.getInstance().getScreenWidth();
        screenHeight = GameConfig.getInstance().getScreenHeight();
    }

    /**
     * True when any bit of flag is set in bits. For example, bits 6 and flag 2 give true. A flag
     * of 0 always gives false.
     */
    public static boolean hasFlag(int bits, int flag){
        if((bits & flag) != 0)
            return true;
        else
            return false;
    }

    /**
     * Plays the music resource through Engine.sound(). The time argument is not passed on; it
     * always loops (-1).
     */
    public static void loopMusic(String name, int time){
        try {
            Engine.sound().playMusic(name, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public abstract void paint(Graphics g);
    /**
     * Blacks out the whole screen and centres the return-to-menu question. The two soft-key labels
     * sit in the bottom corners, 8 pixels above the edge. Nothing is drawn unless showMenuConfirm
     * is set, so the call can stay in every paint.
     */
    public final void paintMenuConfirm(Graphics g) {
        if (showMenuConfirm) {
            g.setColor(0x00000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x00FFFFFF);
            g.drawString("返回主菜单？",
                    screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.TOP);
            g.drawString("确定", 0, screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("返回", screenWidth, screenHeight - 8, Graphics.RIGHT|Graphics.BOTTOM);
        }
    }

    /**
     * Uses the same layout as paintMenuConfirm but asks whether to exit, and draws only while
     * showExitConfirm is set.
     */
    public final void paintExitConfirm(Graphics g) {
        if (showExitConfirm) {
            g.setColor(0x00000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x00FFFFFF);
            g.drawString("确定退出？",
                    screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER|Graphics.TOP);
            g.drawString("确定", 0, screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("返回", screenWidth, screenHeight - 8, Graphics.RIGHT|Graphics.BOTTOM);
        }
    }

    public abstract void onKey(int keyBits);

    public abstract void setActive(boolean active);

    // Opens the "more games" page, then shuts the game down.
    public static void openWebsite() {
        try {
            GameMidlet.getInstance().platformRequest("http://portal.games.example/more");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        } finally {
            Engine.sound().close();
            GameMidlet.quit();
            MainCanvas.shutdown();
        }

    }

    public final void initAboutText(){
        // Recreates the panel if a caller has set it to null, so the setText below has a panel to
        // work on.
        if(textPanel == null)
            textPanel = new TextPanel();
        // The box starts 10 pixels in and a third of the way down, is 20 pixels narrower than the
        // screen and half its height. On 240x320 it spans x 10 to 230 and starts at y 106, 160
        // pixels tall.
        textPanel.setText(
                "更多精彩游戏\n尽在游戏频道\nwap.games.example",
                Font.getDefaultFont(),
                10, screenHeight/3, screenWidth -20, screenHeight/2, 0);
        textPanel.setColor(0x00FFFFFF);
        textPanel.setLineSpacing(2);
    }

    public final void paintAbout(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0,screenWidth,screenHeight);

        // Draws the background image centred, then the text panel over it, then the soft-key
        // labels last so they stay on top.
        Tools.drawImage(g, Tools.loadImage("/bbx/last.png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(GameConfig.getInstance().getFont());
        g.setColor(0x00FFFFFF);
        textPanel.paint(g);
        g.drawString("确定", 0, screenHeight-8,
                Graphics.LEFT| Graphics.BOTTOM);
        g.drawString("退出", screenWidth, screenHeight-8,
                Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * bu.png holds 7 arrow frames stacked vertically, and each frame value picks a row. A value of
     * -1 hides that side.
     */
    public final void paintArrows(Graphics g, byte leftFrame, byte rightFrame){
        Image arrows = Tools.loadImage("/bu.png");
        int width = arrows.getWidth();
        // Each of the 7 frames is a seventh of the image height. A 70-pixel-tall image gives
        // 10-pixel rows, so frame 3 starts at y 30.
        int height = arrows.getHeight() / 7;
        if(leftFrame != -1){
            // The button backing is anchored to the bottom-left corner. The arrow frame is drawn
            // over it 8 pixels in, with its bottom 3 pixels above the screen edge.
            Tools.drawImage(g, Tools.loadImage("/an.png"), 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            Tools.drawRegion(g, arrows, 0, leftFrame * height, width,  height,
                    0, 8, screenHeight - 3 - height, Graphics.LEFT | Graphics.TOP);
        }
        if(rightFrame != -1){
            // Mirrors the left side: the backing is anchored bottom-right and the arrow is placed
            // 8 pixels in from the right edge.
            Tools.drawImage(g, Tools.loadImage("/an.png"), screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            Tools.drawRegion(g, arrows, 0, rightFrame * height, width,  height,
                    0, screenWidth - width - 8, screenHeight - 3 - height, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * The index argument is not read, so every call fills the whole screen with black.
     */
    public final void paintBackground(Graphics g, int index){
        g.setColor(0x00000000);
        g.fillRect(0, 0,screenWidth,screenHeight);
    }
}
