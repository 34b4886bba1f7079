/*
 * Checks the stock dealing three cards face up onto the waste, and the wrap-around that refills it
 * once it is empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StockTest {
	Symbows_Solitaire.Stock stock;
	Symbows_Solitaire.Waste waste;

	@BeforeEach
	void freshDeal(){
		Phone.softkey("Reset");
		stock = Phone.game().stock();
		waste = Phone.game().waste();
	}

	@Test
	void selectOnTheStockDealsThreeOntoTheWaste(){
		// Moving the waste's top card away leaves 2 cards, so the deal brings the waste to 5.
		Phone.lay(Phone.game().tableau(0), waste.topCard().toString());
		Symbows_Solitaire.Card first = stock.card(0), second = stock.card(1), third = stock.card(2);
		Phone.press(Canvas.LEFT, Canvas.FIRE);
		assertEquals(18, stock.size());
		assertEquals(5, waste.size());
		// Stock card 0 is dealt first and ends deepest, so the third card dealt is the waste's new
		// top.
		assertSame(third, waste.card(0));
		assertSame(second, waste.card(1));
		assertSame(first, waste.card(2));
		assertTrue(first.isFaceUp() && second.isFaceUp() && third.isFaceUp());
		assertEquals(3, waste.fanout());
	}

	@Test
	void anEmptyStockTakesTheWasteBackAndDealsTheSameFirstThree(){
		String dealt = waste.toString();
		Phone.press(Canvas.LEFT);
		// Seven deals of three empty the 21-card stock, leaving 3 + 21 = 24 cards on the waste.
		for(int i = 0; i < 7; i++) Phone.press(Canvas.FIRE);
		assertTrue(stock.empty());
		assertEquals(24, waste.size());
		// FIRE on the empty stock turns the waste back into the stock and deals three again. That
		// leaves 24 − 3 = 21 cards in the stock and the first deal's three cards on the waste.
		Phone.press(Canvas.FIRE);
		assertEquals(21, stock.size());
		assertEquals(dealt, waste.toString());
		assertEquals(3, waste.fanout());
		assertTrue(stock.topCard().isFaceDown());
	}
}
