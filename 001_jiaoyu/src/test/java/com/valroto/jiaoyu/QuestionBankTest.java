/*
 * Checks the seven question banks against what Quiz assumes when it loads them: a UTF-8 file with
 * no BOM, CRLF-separated lines ending in a line break, four options per question, distinct
 * question texts and rounds of 20 questions. Class setup starts the midlet once in the headless
 * emulator so that resources can be read.
 */
package com.valroto.jiaoyu;

import static org.junit.Assert.*;

import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Tools;

/**
 * The seven question banks and the rules Quiz reads them by.
 */
public class QuestionBankTest {
    /**
     * The order matches the subject numbers in Quiz, so BANKS[subject] names that subject's file.
     */
    private static final String[] BANKS = {"society", "math", "chinese", "geography", "sport", "history", "science"};

    @BeforeClass
    public static void phone() throws InterruptedException {
        Phone.start();
    }

    @Test
    public void everyBankHoldsFortyWellFormedDistinctQuestions() throws Exception {
        for (int i = 0; i < BANKS.length; i++) {
            byte[] data = Tools.readResource("/" + BANKS[i] + ".bin");
            // 0xEF is the first byte of a UTF-8 BOM, and trim does not strip a BOM from the first
            // question.
            assertFalse(BANKS[i] + " has a BOM", data[0] == (byte) 0xEF);
            String[] lines = Tools.split(new String(data, "UTF-8"), "\r\n");
            // The count includes the empty piece after the final line break, so 41 pieces means 40
            // questions.
            assertTrue(BANKS[i] + " has too few questions", lines.length > 40);
            assertEquals(BANKS[i] + " ends with a line break", "", lines[lines.length - 1]);
            HashSet texts = new HashSet();
            // Stops before the empty last piece.
            for (int j = 0; j < lines.length - 1; j++) {
                Question question = new Question(lines[j]);
                assertEquals(BANKS[i] + " line " + (j + 1), 4, question.getOptions().length);
                assertTrue(question.getAnswerIndex() >= 0 && question.getAnswerIndex() < 4);
                assertTrue(BANKS[i] + " repeats line " + (j + 1), texts.add(question.getText()));
            }
        }
    }

    @Test
    public void aRoundOfEveryBankHasTwentyQuestionsOfFourOptions() {
        for (byte subject = 0; subject < 7; subject++) {
            Quiz quiz = new Quiz();
            quiz.startQuiz(subject, 0);
            // Starts at 1 because startQuiz already shows the first question; 19 more true returns
            // make 20.
            int count = 1;
            while (quiz.nextQuestion()) {
                count++;
            }
            assertEquals(BANKS[subject], 20, count);
        }
    }

    @Test
    public void theAnswerIsAZeroBasedOptionIndex() {
        Quiz quiz = new Quiz();
        quiz.startQuiz((byte) 1, 0);
        int rights = 0;
        for (int option = 0; option < 4; option++) {
            quiz.cursor = option;
            quiz.confirmChoice();
            if (quiz.isCorrect()) {
                rights++;
            }
        }
        assertEquals("exactly one option is right", 1, rights);
        // The loop left the cursor at 3, so moving up gives 2.
        quiz.moveCursorUp();
        assertEquals("up from the last option", 2, quiz.cursor);
        quiz.cursor = 3;
        quiz.moveCursorDown();
        assertEquals("down from the last option wraps", 0, quiz.cursor);
        // The leading 1 selects the second option, B, so the answer index counts from 0.
        Question question = new Question("1$Q$A$B$C");
        assertEquals(1, question.getAnswerIndex());
        assertEquals("B", question.getOptions()[question.getAnswerIndex()]);
    }
}
