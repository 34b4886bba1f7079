/*
 * Presses arrow keys on a fresh deal and checks the pile index the cursor lands on, plus the depth
 * within column 6. The expected indices give a top row of 0, 1 and 9 to 12 above the columns at 2
 * to 8, with 0 above 2, 1 above 3 and 12 above 8.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CursorTest {
	Symbows_Solitaire.Tableau column;

	@BeforeEach
	void freshDeal(){
		Phone.softkey("Reset");
		column = Phone.game().tableau(6);
	}

	/** Presses the key once for each pile index given, checking that the cursor lands there. */
	void walk(int key, int... piles){
		for(int pile : piles){
			Phone.press(key);
			assertEquals(pile, Phone.cursorPileIndex());
		}
	}

	@Test
	void arrowsCycleTheRowsAndSwitchBetweenAColumnAndThePileAbove(){
		// From pile 1, RIGHT runs through 9 to 12 and wraps to 0; DOWN from 12 drops to 8, where
		// RIGHT cycles the columns 2 to 8.
		walk(Canvas.RIGHT, 9, 10, 11, 12, 0, 1);
		walk(Canvas.LEFT, 0, 12);
		walk(Canvas.DOWN, 8);
		walk(Canvas.RIGHT, 2, 3, 4, 5, 6, 7, 8);
		walk(Canvas.LEFT, 7);
		walk(Canvas.UP, 11);
		walk(Canvas.LEFT, 10, 9, 1);
		walk(Canvas.UP, 3);
		walk(Canvas.DOWN, 1);
	}

	@Test
	void upAndDownMoveTheDepthWithinTheFaceUpCardsElseLeaveTheColumn(){
		Phone.onEventThread(() -> column.card(1).turnFaceUp());
		walk(Canvas.LEFT, 0, 12);
		walk(Canvas.DOWN, 8);
		// With two face-up cards, the first UP stays on pile 8 and deepens to depth 1, and the
		// next UP leaves for 12.
		walk(Canvas.UP, 8);
		assertEquals(1, column.getCursorDepth());
		walk(Canvas.UP, 12);
		walk(Canvas.DOWN, 8);
		assertEquals(0, column.getCursorDepth());
		walk(Canvas.UP, 8);
		walk(Canvas.DOWN, 8);
		walk(Canvas.DOWN, 12);
	}

	@Test
	void carriedCardsSkipTheStockAndWasteAndARunHoldsStill(){
		Phone.press(Canvas.FIRE);
		// While a card is carried, LEFT from 1 jumps to 9 and stays there, and RIGHT cycles only 9
		// to 12, so the stock and waste are never reached.
		walk(Canvas.LEFT, 9, 9);
		walk(Canvas.RIGHT, 10, 11, 12, 9);
		walk(Canvas.DOWN, 5);
		walk(Canvas.UP, 9);

		freshDeal();
		Phone.onEventThread(() -> column.card(1).turnFaceUp());
		walk(Canvas.LEFT, 0, 12);
		walk(Canvas.DOWN, 8);
		walk(Canvas.UP, 8);
		Phone.press(Canvas.FIRE);
		assertEquals(2, Phone.hand().size());
		// Holding a two-card run, UP and DOWN keep the cursor on pile 8.
		walk(Canvas.UP, 8);
		walk(Canvas.DOWN, 8);
		walk(Canvas.RIGHT, 2);
	}
}
