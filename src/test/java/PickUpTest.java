/*
 * Checks what FIRE picks up: the waste's top card alone, or a column card with every card above
 * it. Also checks that a card can still be taken from the waste and put back after its fanned
 * cards were played.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PickUpTest {
	Symbows_Solitaire.Waste waste;

	@BeforeEach
	void freshDeal(){
		Phone.softkey("Reset");
		waste = Phone.game().waste();
	}

	@Test
	void selectOnTheWasteTakesItsTopCard(){
		Symbows_Solitaire.Card top = waste.topCard();
		Phone.press(Canvas.FIRE);
		assertEquals(1, Phone.hand().size());
		assertSame(top, Phone.hand().topCard());
		assertEquals(2, waste.size());
	}

	@Test
	void selectOnAColumnTakesTheSelectedCardAndEveryCardAboveIt(){
		Symbows_Solitaire.Tableau column = Phone.game().tableau(6);
		Symbows_Solitaire.Card top = column.card(0), selected = column.card(1);
		Phone.onEventThread(() -> selected.turnFaceUp());
		// LEFT twice reaches 12, DOWN reaches column 6 at pile 8, and UP selects the face-up card
		// at depth 1.
		Phone.press(Canvas.LEFT, Canvas.LEFT, Canvas.DOWN, Canvas.UP, Canvas.FIRE);
		assertEquals(5, column.size());
		assertEquals(2, Phone.hand().size());
		// The hand keeps the selected card at index 0 and the former top at index 1, the reverse
		// of the column's order.
		assertSame(selected, Phone.hand().card(0));
		assertSame(top, Phone.hand().card(1));
	}

	@Test
	void theWasteStaysDrawableOnceItsFanIsPlayedOut(){
		Phone.press(Canvas.LEFT, Canvas.FIRE, Canvas.RIGHT);
		Phone.onEventThread(() -> {
			// LEFT and FIRE dealt three cards onto the waste. Returning those three to the stock
			// leaves only the cards dealt at the start.
			for(int i = 0; i < 3; i++) Phone.game().stock().takeTopCardFromPile(waste);
		});
		Symbows_Solitaire.Card top = waste.topCard();
		Phone.press(Canvas.FIRE);
		Phone.drawFrame();
		assertSame(top, Phone.hand().topCard());
		Phone.press(Canvas.FIRE);
		Phone.drawFrame();
		assertSame(top, waste.topCard());
		assertEquals(1, waste.fanout());
	}
}
