/*
 * Checks that Reset deals a new game. After a stock deal moved the cursor to 0, it is back on 1,
 * the table has the starting shape and the stock order differs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

class ResetTest {
	@Test
	void resetReplacesTheGameWithAFreshlyShuffledDeal(){
		String before = Phone.game().stock().toString();
		Phone.press(Canvas.LEFT, Canvas.FIRE);
		Phone.softkey("Reset");
		Phone.assertDealt(Phone.game());
		assertEquals(1, Phone.cursorPileIndex());
		assertNotEquals(before, Phone.game().stock().toString());
		Phone.drawFrame();
	}
}
