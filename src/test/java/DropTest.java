/*
 * Checks which drops the game accepts, and that a refused drop returns the cards to their pile in
 * the same order. Cards are set up with Phone.lay and moved with the key presses a player would
 * use. Column i sits at pile i + 2 and foundation 0 at pile 9.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DropTest {
	Symbows_Solitaire.Klondike game;

	@BeforeEach
	void freshDeal(){
		Phone.softkey("Reset");
		game = Phone.game();
	}

	@Test
	void aColumnTakesOneRankLowerInTheOtherColour(){
		Phone.lay(game.tableau(0), "Eight of Spades");
		Phone.lay(game.waste(), "Seven of Hearts");
		// FIRE takes the Seven from the waste. DOWN and LEFT reach column 0 at pile 2, and FIRE
		// drops the Seven on the Eight.
		Phone.press(Canvas.FIRE, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE);
		assertEquals("Seven of Hearts", game.tableau(0).card(0).toString());
		assertEquals("Eight of Spades", game.tableau(0).card(1).toString());
		assertTrue(Phone.hand().empty());
	}

	@Test
	void aKingOpensAnEmptyColumnAndTheColumnLeftTurnsItsTopUp(){
		Phone.clear(game.tableau(0));
		Phone.lay(game.tableau(1), "Queen of Clubs");
		// The Queen is lifted from column 1 and refused by the empty column 0, so it returns to
		// the top of column 1.
		Phone.press(Canvas.DOWN, Canvas.FIRE, Canvas.LEFT, Canvas.FIRE);
		assertTrue(game.tableau(0).empty());
		assertEquals("Queen of Clubs", game.tableau(1).topCard().toString());

		Phone.lay(game.tableau(1), "King of Clubs");
		// Card 1 is the Queen under the King. Turning it down lets the test see the column turn it
		// up once the King leaves.
		Phone.onEventThread(() -> game.tableau(1).card(1).turnFaceDown());
		// RIGHT moves from column 0 back to column 1 before the King is lifted.
		Phone.press(Canvas.RIGHT, Canvas.FIRE, Canvas.LEFT, Canvas.FIRE);
		assertEquals("King of Clubs", game.tableau(0).topCard().toString());
		assertTrue(game.tableau(1).topCard().isFaceUp());
	}

	/** From the waste, with an empty hand: offers the card to foundation 0 and comes back. */
	void offer(String card){
		Phone.lay(game.waste(), card);
		// FIRE on the waste picks up its top card, RIGHT reaches foundation 0 at pile 9, and FIRE
		// drops the card there. If the drop is refused, the card goes back to the waste, and LEFT
		// returns to pile 1.
		Phone.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE, Canvas.LEFT);
	}

	@Test
	void aFoundationStartsWithAnAceThenTakesTheSameSuitOneHigher(){
		// The first Two of Hearts is refused by the empty foundation, the Ace is taken, the Three
		// is refused, and the Two of Diamonds is refused for its suit. The second Two of Hearts is
		// taken, so the Two of Diamonds is left on the waste.
		for(String card : new String[]{"Two of Hearts", "Ace of Hearts", "Three of Hearts", "Two of Diamonds", "Two of Hearts"}){
			offer(card);
		}
		assertEquals("Two of Hearts\nAce of Hearts\n", game.foundation(0).toString());
		assertEquals("Two of Diamonds", game.waste().topCard().toString());
	}

	@Test
	void refusedDropsPutTheCardsBackInTheirOrder(){
		String waste = game.waste().toString();
		Phone.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals(waste, game.waste().toString());

		Phone.lay(game.tableau(1), "Nine of Hearts", "Eight of Clubs");
		Phone.lay(game.tableau(2), "Ten of Diamonds");
		String column = game.tableau(1).toString();
		// UP deepens the cursor to the Nine, so FIRE lifts the Nine and the Eight. The red Nine is
		// refused on the red Ten at pile 4.
		Phone.press(Canvas.DOWN, Canvas.UP, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		assertEquals(column, game.tableau(1).toString());

		Phone.lay(game.tableau(3), "Ace of Spades", "Two of Hearts");
		column = game.tableau(3).toString();
		Phone.onEventThread(() -> {
			// Skips the cursor: the Ace and the Two above it are offered together to the empty
			// foundation, which refuses them.
			Phone.hand().pickup(game.tableau(3), game.tableau(3).card(1));
			Phone.hand().drop(game.foundation(0));
		});
		assertTrue(game.foundation(0).empty());
		assertEquals(column, game.tableau(3).toString());
		assertTrue(Phone.hand().empty());
	}
}
