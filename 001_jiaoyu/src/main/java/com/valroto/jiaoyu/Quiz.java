/*
 * Runs one quiz round. startQuiz loads the subject's question file, draws twenty questions
 * weighted toward one quarter of the list and shows the first; nextQuestion then steps through
 * them. paint draws and slowly scrolls the question text, and paintOptions draws the options with
 * the cursor and answer marks. The cursor moves wrap around, confirmChoice records the cursor's
 * option, and isCorrect compares it with the answer.
 */
package com.valroto.jiaoyu;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GameConfig;
import unnamed.TextPanel;
import unnamed.Tools;

public final class Quiz {

	/**
	 * Both counters are reset in startQuiz, but nothing in this class increments them.
	 */
	public int correctCount;
	public int wrongCount;

	private byte subject = 0;
	
	private Vector chosenQuestions;
	
	/**
	 * Index of the next question to show, not the current one, because nextQuestion increments it
	 * after loading.
	 */
	private int questionIndex = 0;

    private TextPanel questionBox;

	private Question currentQuestion = null;

	/**
	 * -1 means no option has been confirmed for the current question. paintOptions draws the
	 * selection circle only on this index.
	 */
	private int lastChoice = -1;

	private int choiceHoldCount;

	public int cursor = 0;

	private boolean answered = false;

    private int frameCounter = 0;
    private boolean scrollForward = true;

    {
        choiceHoldCount = 0;
        correctCount = 0;
        wrongCount = 0;
    }

	/**
	 * index picks a weighting from 0 to 3; any other value uses the same weights as 3.
	 */
	public final void startQuiz(byte subject, int index) {
		this.subject = subject;

		questionIndex = 0;

		Vector allQuestions = loadQuestions();

		correctCount = 0;
		wrongCount = 0;

		int length = allQuestions.size();

		if (chosenQuestions != null) {
			chosenQuestions.removeAllElements();
		} else {
			chosenQuestions = new Vector(20);
		}
		
		// The question list is split into four bands; the weights say how many to draw from each band.
		int bounds[] = new int[5];
		
		// The list is cut into quarters. For length 100 the bounds are 0, 25, 50, 75, 99.
		bounds[1] = length / 4;
		bounds[2] = length / 2;
		
		bounds[3] = length / 4 * 3;
		bounds[4] = length - 1;
		
		int weights[];
		
		// Each weighting sums to 20, so a round always has twenty questions. Each band must hold
		// at least as many questions as its weight.
		switch (index) {
		case 0:
			weights = new int[] { 10, 5, 3, 2 };
			break;
		case 1:
			weights = new int[] { 3, 10, 5, 2 };
			break;
		case 2:
			weights = new int[] { 2, 3, 10, 5 };
			break;
		case 3:
			weights = new int[] { 2, 3, 5, 10 };
			break;
		default:
			weights = new int[] { 2, 3, 5, 10 };
			break;
		}

		int needToChoose = 0;
		
        int chosenIndex = 0;
		
		for (int i = 0; i < weights.length; i++) {
			needToChoose = weights[i];

			// Each pick is removed from the list, so bounds[i+1] and every later bound drop by one
			// to keep the bands aligned. After one pick from band 0 with length 100, the bounds
			// become 0, 24, 49, 74, 98.
			while (needToChoose-- > 0) {
				chosenIndex = Tools.random(bounds[i], bounds[i + 1]);
				chosenQuestions
						.addElement(allQuestions.elementAt(chosenIndex));
				allQuestions.removeElementAt(chosenIndex);

				for (int j = i; j < bounds.length - 1; j++) {
					bounds[j + 1]--;
				}
			}
		}

		// Shows the first chosen question at once, so callers don't call nextQuestion to begin.
		nextQuestion();
	}

	/**
	 * Returns false once every chosen question has been used, leaving the last question current.
	 */
	public final boolean nextQuestion() {
		if (questionBox == null) {
			questionBox = new TextPanel();
        }

		if (questionIndex < chosenQuestions.size()) {
			currentQuestion = (Question) chosenQuestions.elementAt(questionIndex);
			// The box is 10 pixels narrower than the screen and 50 high; paint sets its position
			// each frame.
			questionBox.setText(currentQuestion.getText(), Tools.font, 0
					, 0, GameConfig.getInstance().getScreenWidth() - 10, 50, 0);


            questionBox.setScrollMode((byte)0);
            questionBox.setAutoScroll(true);
            questionBox.setColor(0x00FFFFFF);
			// Resets the choice, the circle animation and the answered flag so marks from the
			// previous question are not carried over.
			lastChoice = -1;
			choiceHoldCount = 0;
			answered = false;
			questionIndex++;
			return true;
		}
		return false;
	}

	private Vector loadQuestions() {
		byte[] questionBuffer = null;
		String fileName = null;
		String questionsStr = null;
		// Subjects 0 to 6 each name one resource file; any other value leaves fileName null.
		switch (subject) {
		case 0:
			fileName = "/society.bin";
			break;
		case 1:
			fileName = "/math.bin";
			break;
		case 2:
			fileName = "/chinese.bin";
			break;
		case 3:
			fileName = "/geography.bin";
			break;
		case 4:
			fileName = "/sport.bin";
			break;
		case 5:
			fileName = "/history.bin";
			break;
		case 6:
			fileName = "/science.bin";
			break;
		}
		// Only an encoding failure is caught here; other failures from reading propagate to
		// startQuiz.
		try {
			questionBuffer = Tools.readResource(fileName);
			questionsStr = new String(questionBuffer, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}

		// The file is UTF-8 text with one question per CRLF-separated line. Blank lines, such as
		// the empty piece after a final line break, are skipped.
		String[] separateStr = Tools.split(questionsStr, "\r\n");
		Vector v = new Vector();
		for (int i = 0; i < separateStr.length; i++) {
			// Lines of two characters or fewer after trimming are skipped along with blank ones.
			if (separateStr[i].trim().length() > 2) {
				v.addElement(new Question(separateStr[i].trim()));
			}
		}
		return v;
	}

	public final void paint(Graphics g) {
		// The background image sits at y 125, with the question box at (5, 130) over it.
		g.drawImage(Tools.loadImage("/tbg.png"), 0, 125, 0);
		questionBox.setPosition(5, 130);
		questionBox.paint(g);
        // Every 40 frames scroll the question text one step; at the end jump back to the start.
        if(++frameCounter == 40){
            frameCounter = 0;
            if(scrollForward){
                if(questionBox.canScrollDown()){
                    questionBox.scrollDown();
                } else {
                    while(questionBox.canScrollUp()){
                        questionBox.scrollUp();
                    }
                }
            } else {
                if(questionBox.canScrollUp()){
                    questionBox.scrollUp();
                } else {
                    while(questionBox.canScrollDown()){
                        questionBox.scrollDown();
                    }
                }
            }
        }
	}

	public final void paintOptions(Graphics g) {
		// The first option's baseline is y 206 and each next one is 23 lower, so four options sit
		// at 206, 229, 252 and 275.
		int yPos = 206;
		g.setColor(0);
		g.setFont(Tools.font);

		for (int i = 0; i < currentQuestion.getOptions().length; i++) {
			// After answering, the correct option's mark is drawn only when the random pick is 1,
			// so it blinks from frame to frame. The cursor highlight is not drawn on that option.
			if (answered && i == currentQuestion.getAnswerIndex()) {
				if (Tools.random(0, 1) == 1) {
					Tools.drawImage(g, Tools.loadImage("/zq.png"), 49, yPos,
							Graphics.LEFT | Graphics.BOTTOM);
				}

			} else if (i == cursor) {
				Tools.drawImage(g, Tools.loadImage("/s.png"), 49, yPos,
						Graphics.LEFT | Graphics.BOTTOM);
			}

			// abcd.png holds 10-pixel-wide letter tiles chosen by option number, so option 2 uses
			// x 20 to 30.
			Tools.drawRegion(g, Tools.loadImage("/abcd.png"), i * 10, 0, 10, 12,
					0, 53, yPos - 3, Graphics.LEFT | Graphics.BOTTOM);

			g.drawString(currentQuestion.getOptions()[i], 70, yPos, Graphics.LEFT | Graphics.BOTTOM);
			// quanz.png holds three 25x23 frames. choiceHoldCount stops at 2, so the circle plays
			// once for each question's answer and then holds the last frame.
			if (i == lastChoice) {
				Tools.drawRegion(g, Tools.loadImage("/quanz.png"), 25 * choiceHoldCount, 0,
						25, 23, 0, 48, yPos, Graphics.LEFT | Graphics.BOTTOM);
				if (choiceHoldCount < 2) {
					choiceHoldCount++;
				}
			}

			yPos += 23;
		}
	}

	public final void moveCursorDown() {
		// Wraps forward: with four options, cursor 3 goes to 0.
		cursor = (cursor + 1) % currentQuestion.getOptions().length;
	}

	public final void moveCursorUp() {
		// Adding the length before subtracting keeps the value non-negative, so cursor 0 with four
		// options goes to 3.
		cursor = (cursor + currentQuestion.getOptions().length - 1)
				% currentQuestion.getOptions().length;
	}

	public final void confirmChoice() {
		// nextQuestion does not reset cursor, so it starts the next question where it was left.
		lastChoice = cursor;
		answered = true;
	}

	public final boolean isCorrect(){
		// lastChoice is -1 before confirmation, so this returns false until confirmChoice is
		// called.
		if (lastChoice == currentQuestion.getAnswerIndex()) {
			return true;
        } else {
			return false;
        }
	}
}
