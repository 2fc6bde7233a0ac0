/*
 * Drives the QuizScreen that a new QuizScreenMidlet creates, reading its screen byte, overlay and
 * confirm flags, pixel colours of painted frames, ProgressStore scores and the MIDlet context. The
 * phone is started once for the class, and each test launches its own midlet. atMenu gets past
 * either opening screen: it leaves the sound question (7) with a soft key, then paints until the
 * menu (3). The first-run record store decides which opening screen a launch shows.
 */
package com.valroto.jiaoyu;

import static com.valroto.jiaoyu.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Part 002's jobs, through the screen QuizScreenMidlet starts with.
 */
public class QuizScreenTest
{
    /**
     * DOWN is the down key's bit. The two colours are what the pixel at (5, 5) shows with and
     * without the pause menu drawn over the quiz.
     */
    private static final int DOWN = 2048, PAUSE_MENU = 0x203050, QUIZ = 0xE0E8F0;

    @BeforeClass
    public static void phone() throws InterruptedException
    {
        Phone.start();
    }

    private static QuizScreen launch()
    {
        return (QuizScreen) Phone.launch(new QuizScreenMidlet()).createScreen();
    }

    private static void paintUntilMenu(QuizScreen screen) throws InterruptedException
    {
        // At most 100 frames 20 ms apart, about two seconds.
        for (int i = 0; i < 100 && screen.screen != 3; i++)
        {
            frames(screen, 1);
            Thread.sleep(20);
        }
        assertEquals("menu", 3, screen.screen);
    }

    /** A launch, past the sound question or the loading screen. */
    private static QuizScreen atMenu() throws InterruptedException
    {
        QuizScreen screen = launch();
        if (screen.screen == 7)
        {
            keys(screen, RIGHT_SOFT);
        }
        paintUntilMenu(screen);
        return screen;
    }

    @Test
    public void firstLaunchLoadsIntoTheMenuAndLaterOnesAskForSound() throws Exception
    {
        try
        {
            // With no "firstrun" store the next launch counts as the first one. A store that is
            // already gone is ignored.
            RecordStore.deleteRecordStore("firstrun");
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        QuizScreen first = launch();
        assertEquals("loading", 1, first.screen);
        paintUntilMenu(first);
        // The first launch has created the store, so a second one opens on the sound question.
        QuizScreen later = launch();
        assertEquals("sound question", 7, later.screen);
        keys(later, LEFT_SOFT);
        assertEquals(3, later.screen);
    }

    @Test
    public void roundOnAPickedSubjectSavesItsScoreThere() throws InterruptedException
    {
        QuizScreen screen = atMenu();
        keys(screen, FIRE);
        assertEquals("subject choice", 16, screen.screen);
        // The score check below shows these moves end on subject 1.
        keys(screen, LEFT, RIGHT, RIGHT, FIRE);
        assertEquals(14, screen.screen);
        keys(screen, 1);
        // Both the subject's score and the total are read before the round, so the checks below
        // see only its 5 points per right answer.
        int before = ProgressStore.getInstance().getScores()[1];
        int total = totalScore();
        int rights = playRound(screen);
        keys(screen, 1);
        assertEquals("saved on subject 1", before + 5 * rights, ProgressStore.getInstance().getScores()[1]);
        assertEquals("and nowhere else", total + 5 * rights, totalScore());
        assertEquals("back on subject choice", 16, screen.screen);
    }

    @Test
    public void pauseMenuResumesAndComesBackFromSoundAndHelp() throws InterruptedException
    {
        QuizScreen screen = atMenu();
        // FIRE, FIRE and key 0 enter the quiz; LEFT_SOFT opens the pause menu, which is seen only
        // as the pixel colour.
        keys(screen, FIRE, FIRE, 1, LEFT_SOFT);
        assertEquals(PAUSE_MENU, pixel(frames(screen, 1), 5, 5));
        keys(screen, FIRE);
        assertEquals("resumed", QUIZ, pixel(frames(screen, 1), 5, 5));
        // The pause menu keeps its selected item, so one DOWN reaches sound and a second DOWN
        // after it reaches help.
        keys(screen, LEFT_SOFT, DOWN, FIRE);
        assertEquals("sound", 7, screen.screen);
        keys(screen, RIGHT_SOFT, DOWN, FIRE);
        assertEquals("help", 4, screen.screen);
        // Back from help returns to the quiz with the pause menu still open; one more DOWN reaches
        // the item that asks for confirmation.
        keys(screen, RIGHT_SOFT);
        assertEquals(14, screen.screen);
        assertEquals("still paused", PAUSE_MENU, pixel(frames(screen, 1), 5, 5));
        keys(screen, DOWN, FIRE);
        assertTrue(screen.isConfirmShown());
        keys(screen, RIGHT_SOFT);
        assertFalse(screen.isConfirmShown());
        keys(screen, FIRE, LEFT_SOFT);
        assertEquals("back to the menu", 3, screen.screen);
        assertFalse(screen.isConfirmShown());
    }

    @Test
    public void quitAsksThenShowsTheCreditsWhoseBackQuits() throws InterruptedException
    {
        QuizScreen screen = atMenu();
        keys(screen, LEFT, FIRE);
        assertTrue("left from the first item wraps to quit", screen.isOverlayShown());
        keys(screen, RIGHT_SOFT);
        assertFalse(screen.isOverlayShown());
        // Accepting the quit confirmation shows the credits (18); RIGHT_SOFT there destroys the
        // MIDlet, which the null context shows.
        keys(screen, FIRE, LEFT_SOFT);
        assertEquals("credits", 18, screen.screen);
        GameMidlet midlet = GameMidlet.getInstance();
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        screen.onKey(RIGHT_SOFT);
        assertNull("quit", MIDletBridge.getMIDletContext(midlet));
    }
}
