/*
 * Drives the canvas of a freshly launched GameMidlet with key bits and painted frames, then checks
 * its currentState number, its exit flag, the MIDlet context and the saved total score. Before
 * each test the phone is started, the splash (state 1) is painted until it turns into the cover
 * (state 2), and one key moves on to the menu (state 3). So every test begins on the menu's first
 * item, and each key sequence is counted from there.
 */
package com.valroto.jiaoyu;

import static com.valroto.jiaoyu.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Part 001's jobs, through the screen GameMidlet starts with.
 */
public class QuizCanvasTest {
    private GameMidlet midlet;

    private QuizCanvas canvas;

    @Before
    public void startAtMenu() throws InterruptedException {
        Phone.start();
        midlet = launch(new GameMidlet());
        canvas = (QuizCanvas) midlet.createScreen();
        assertEquals("splash", 1, canvas.currentState);
        // Paints one frame every 20 ms for at most two seconds, so a splash time longer than that
        // fails the cover check below.
        long end = System.currentTimeMillis() + 2000;
        while (canvas.currentState == 1 && System.currentTimeMillis() < end) {
            frames(canvas, 1);
            Thread.sleep(20);
        }
        assertEquals("cover after the splash time", 2, canvas.currentState);
        // 1 << 3 is 8, the bit that key 3 produces (digit n gives bit 1 << n), so a plain digit is
        // enough to leave the cover.
        keys(canvas, 1 << 3);
        assertEquals("any key opens the menu", 3, canvas.currentState);
    }

    @Test
    public void menuItemsOpenHelpAboutAndSound() {
        // Help is three steps right of the first item. The next lines only reach about and sound
        // if the menu keeps its selected item after back.
        keys(canvas, RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals("help", 4, canvas.currentState);
        keys(canvas, RIGHT_SOFT, RIGHT, FIRE);
        assertEquals("back, then about", 5, canvas.currentState);
        keys(canvas, RIGHT_SOFT, LEFT, LEFT, FIRE);
        assertEquals("back, then sound", 7, canvas.currentState);
        keys(canvas, LEFT_SOFT);
        assertEquals(3, canvas.currentState);
        // FIRE reopens sound from the still selected item and RIGHT_SOFT leaves it, so both soft
        // keys return to the menu.
        keys(canvas, FIRE, RIGHT_SOFT);
        assertEquals(3, canvas.currentState);
    }

    @Test
    public void exitAsksThenShowsMoreGamesAndBackQuits() {
        // RIGHT_SOFT cancels the confirmation; FIRE then LEFT_SOFT accepts it and shows page 18,
        // where RIGHT_SOFT destroys the MIDlet, leaving a null context.
        keys(canvas, LEFT, FIRE);
        assertTrue("left from the first item wraps to exit", canvas.showExitConfirm);
        keys(canvas, RIGHT_SOFT);
        assertFalse(canvas.showExitConfirm);
        keys(canvas, FIRE, LEFT_SOFT);
        assertEquals("more games page", 18, canvas.currentState);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        canvas.onKey(RIGHT_SOFT);
        assertNull("quit", MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void moreGamesOpensItsPageAndQuits() {
        keys(canvas, RIGHT);
        canvas.onKey(FIRE);
        assertNull("quit", MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void roundOfTwentyScoresFivePerRightAnswerAndSavesIt() {
        keys(canvas, FIRE);
        // The intro (state 38) can need several FIRE presses, up to five, before the wheel
        // appears.
        for (int i = 0; i < 5 && canvas.currentState == 38; i++) {
            keys(canvas, FIRE);
        }
        assertEquals("the wheel after the intro", 16, canvas.currentState);
        // FIRE starts the wheel, 50 frames let it turn, and FIRE stops it on a subject.
        keys(canvas, FIRE);
        frames(canvas, 50);
        keys(canvas, FIRE);
        assertEquals("the wheel landed on a subject", 14, canvas.currentState);
        keys(canvas, FIRE);
        int before = totalScore();
        int rights = playRound(canvas);
        // Fewer than 20 rights shows that at least one of the twenty answers was wrong.
        assertTrue("the first option is not always right", rights < 20);
        assertEquals("nothing is saved before the result is left", before, totalScore());
        // Bit 1 is key 0; leaving the result screen is what saves the score, for example 12 rights
        // add 60 points.
        keys(canvas, 1);
        assertEquals(before + 5 * rights, totalScore());
        assertEquals("back on the wheel", 16, canvas.currentState);
    }
}
