/*
 * Abstract screen that gives BaseScreen's members another set of names. onKey is final and passes
 * every key to handleKey, while the overlay, confirm, soft key, credits and loading methods
 * forward to the exit confirmation, menu confirmation, arrows, about page and splash of
 * BaseScreen. Every screen shares one sound Engine created when the class loads. setActive clears
 * the image cache and runs the garbage collector on each change, then starts the background music
 * on show or pauses it on hide.
 */
package com.valroto.jiaoyu;

import javax.microedition.lcdui.Graphics;

import unnamed.Engine;
import unnamed.Gfx;
import unnamed.Panel;

/**
 * Part 002's names for BaseScreen's members. Keys reach handleKey.
 */
public abstract class GameScreen extends BaseScreen
{
    protected static final Engine audio = Engine.sound();

    /**
     * The screen's state number, which the tests read (1 loading, 3 menu, 7 sound, 14 quiz, 16
     * subject choice, 18 credits).
     */
    protected byte screen = 0;

    /**
     * Copied from screenWidth and screenHeight when the object is built.
     */
    protected int width = screenWidth, height = screenHeight;

    /**
     * The same panel as textPanel, so the credits page draws in it too.
     */
    protected Panel panel;

    {
        // This initializer runs before any subclass constructor body, so subclasses already see
        // the shared panel.
        textPanel = panel = new Panel();
    }

    public abstract void handleKey(int keyBits);

    /**
     * Final so that every key goes through handleKey.
     */
    public final void onKey(int keyBits)
    {
        handleKey(keyBits);
    }

    /**
     * Like QuizCanvas: cached images are dropped either way; the music pauses on hide and starts
     * again on show.
     */
    public final void setActive(boolean active)
    {
        Gfx.flush();
        System.gc();
        if (active)
        {
            loopMusic("/bg.mid", -1);
        }
        else
        {
            audio.pause();
        }
    }

    public static boolean isPressed(int keyBits, int mask)
    {
        return hasFlag(keyBits, mask);
    }

    public final boolean isOverlayShown()
    {
        return showExitConfirm;
    }

    public final void setOverlayShown(boolean shown)
    {
        showExitConfirm = shown;
    }

    public final void drawOverlay(Graphics g)
    {
        paintExitConfirm(g);
    }

    public final boolean isConfirmShown()
    {
        return showMenuConfirm;
    }

    public final void setConfirmShown(boolean shown)
    {
        showMenuConfirm = shown;
    }

    public final void drawConfirm(Graphics g)
    {
        paintMenuConfirm(g);
    }

    public final void drawSoftKeys(Graphics g, byte leftFrame, byte rightFrame)
    {
        paintArrows(g, leftFrame, rightFrame);
    }

    public final void initCredits()
    {
        initAboutText();
    }

    public final void drawCredits(Graphics g)
    {
        paintAbout(g);
    }

    public final boolean drawLoading(Graphics g, boolean showBar)
    {
        return runSplash(g, showBar);
    }

    public final void handleLoadingKey(int keyBits)
    {
        onSplashKey(keyBits);
    }

    public static void playMusic(String name, int loops)
    {
        audio.playMusic(name, loops);
    }

    public static void release()
    {
        openWebsite();
    }
}
