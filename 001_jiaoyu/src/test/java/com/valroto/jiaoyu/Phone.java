package com.valroto.jiaoyu;

import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MainCanvas;
import unnamed.View;

/**
 * Starts GameMidlet once in MicroEmulator's headless runtime, as the phone would, then ends its
 * loop so that each test paints and keys the screens it makes.
 */
public final class Phone {
    static final int LEFT = 4096, RIGHT = 8192, FIRE = 16384, LEFT_SOFT = 32768, RIGHT_SOFT = 65536;

    /** Where dui.png (right) or err.png (wrong) shows after an answer, and their colours. */
    private static final int MARK_X = 200, MARK_Y = 250, RIGHT_MARK = 0x30A040, WRONG_MARK = 0xC03030;

    private static GameMidlet midlet;

    public static synchronized GameMidlet start() throws InterruptedException {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", GameMidlet.class.getName()});
            for (int i = 0; i < 200 && GameMidlet.getGameCanvas() == null; i++) {
                Thread.sleep(25);
            }
            MainCanvas.shutdown();
            midlet = GameMidlet.getInstance();
        }
        return midlet;
    }

    /**
     * A new launch of midlet: MicroEmulator makes the MIDlet it starts the current one, which it
     * loads resources for.
     */
    static <M extends GameMidlet> M launch(M midlet) {
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }

    /** Paints the view frames times and answers the last frame. */
    static Image frames(View view, int frames) {
        Image image = Image.createImage(240, 320);
        for (int i = 0; i < frames; i++) {
            view.paint(image.getGraphics());
        }
        return image;
    }

    /** Hands each key to the view, with a frame after it, as the loop would. */
    static void keys(View view, int... keys) {
        for (int key : keys) {
            view.onKey(key);
            frames(view, 1);
        }
    }

    /**
     * Confirms the first option of each of a round's 20 questions, reads the mark that shows 11
     * frames later, and answers how many were marked right. Fails unless each is marked.
     */
    static int playRound(View view) {
        int rights = 0, wrongs = 0;
        for (int question = 0; question < 20; question++) {
            view.onKey(FIRE);
            int mark = pixel(frames(view, 11), MARK_X, MARK_Y);
            if (mark == RIGHT_MARK) {
                rights++;
            } else if (mark == WRONG_MARK) {
                wrongs++;
            }
            keys(view, 1);
        }
        Assert.assertEquals("each answer is marked right or wrong", 20, rights + wrongs);
        return rights;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Sum of the seven subjects' saved scores. */
    static int totalScore() {
        int total = 0;
        for (int score : ProgressStore.getInstance().getScores()) {
            total += score;
        }
        return total;
    }
}
