/*
 * Checks the first deal, then paints ten frames, so any error in draw fails the test.
 */
import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startDealsTheTableAndDrawsIt(){
		Phone.assertDealt(Phone.game());
		for(int frame = 0; frame < 10; frame++) Phone.drawFrame();
	}
}
