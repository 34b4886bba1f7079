/*
 * Boots the MIDlet once per JVM in MicroEmulator's headless host and lets tests press keys, fire
 * soft keys, paint frames and read private game state. Work goes through onEventThread, which
 * queues a job with callSerially and blocks until it has run, so a test inspects the game only
 * after its input was handled there. The MIDlet, display and canvas are static and shared by every
 * test. Tests therefore restore a known position with the Reset soft key rather than restarting.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test support: starts the sketch in MicroEmulator's headless host, presses keys through the
 * display as the phone does and waits on the emulator's event thread before a test looks.
 */
class Phone {
	static Symbows_Solitaire midlet;
	static DisplayAccess display;
	static Canvas canvas;

	static Symbows_Solitaire start(){
		if(midlet == null){
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[]{"--appclassloader", "system", "--device", "stubs/device.xml", "Symbows_Solitaire"});
			midlet = (Symbows_Solitaire)MIDletBridge.getCurrentMIDlet();
			display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
			// An empty job waits one turn of the event thread before the current canvas is read.
			onEventThread(() -> {});
			canvas = (Canvas)display.getCurrent();
		}
		return midlet;
	}

	static Symbows_Solitaire.Klondike game(){return start().klondike;}

	static void press(int... gameActions){
		start();
		for(int action : gameActions){
			// Game actions become the canvas's own key codes, which SketchCanvas turns back with
			// getGameAction.
			display.keyPressed(canvas.getKeyCode(action));
		}
		onEventThread(() -> {});
	}

	static void softkey(String label){
		onEventThread(() -> {
			// Commands are read through a reflective call to Displayable.getCommands. Every
			// command with a matching label is fired.
			for(Object command : (Vector)call(Displayable.class, "getCommands", canvas)){
				if(((Command)command).getLabel().equals(label)) display.commandAction((Command)command, canvas);
			}
		});
	}

	/** Paints one frame as the phone does; an error in draw() fails the test. */
	static void drawFrame(){
		// Paints into a 320 by 240 off-screen image. An exception from paint is unwrapped by call
		// and rethrown by onEventThread.
		onEventThread(() -> call(Canvas.class, "paint", canvas, Image.createImage(320, 240).getGraphics()));
	}

	static void onEventThread(Runnable job){
		start();
		CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the lambda pass its failure back to the waiting thread.
		Throwable[] failure = new Throwable[1];
		display.getDisplay().callSerially(() -> {
			try{
				job.run();
			} catch(Throwable t){
				failure[0] = t;
			}
			// Counting down after the catch means a failing job still releases the waiter instead
			// of timing out.
			done.countDown();
		});
		try{
			// Ten seconds with no answer fails the test instead of hanging it.
			if(!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("event thread did not answer");
		} catch(InterruptedException e){
			throw new AssertionError(e);
		}
		if(failure[0] != null) throw new AssertionError(failure[0]);
	}

	/** Lays the named cards, in turn, from wherever they lie face up onto the pile. */
	static void lay(Symbows_Solitaire.Pile pile, String... names){
		onEventThread(() -> {
			for(String name : names){
				// Searches every pile for a card with this name. A card is added only when
				// removeCard returned it, and since names are laid in turn, the last one ends on
				// top.
				for(Symbows_Solitaire.Pile from : (Symbows_Solitaire.Pile[])field("piles")){
					for(int i = 0; i < from.size(); i++){
						Symbows_Solitaire.Card card = from.card(i);
						if(card.toString().equals(name) && from.removeCard(card) != null) pile.add(card);
					}
				}
				pile.topCard().turnFaceUp();
			}
		});
	}

	static void clear(Symbows_Solitaire.Pile pile){
		onEventThread(() -> {
			while(!pile.empty()) game().stock().takeTopCardFromPile(pile);
		});
	}

	static void assertDealt(Symbows_Solitaire.Klondike game){
		// Column i holds i + 1 cards, with card 0, its top, face up and the rest face down. The 28
		// column cards, 21 stock cards and 3 waste cards make 52.
		for(int i = 0; i < 7; i++){
			Symbows_Solitaire.Tableau column = game.tableau(i);
			assertEquals(i + 1, column.size());
			assertTrue(column.topCard().isFaceUp());
			for(int j = 1; j <= i; j++) assertTrue(column.card(j).isFaceDown());
		}
		assertEquals(21, game.stock().size());
		assertEquals(3, game.waste().size());
		for(int i = 0; i < 3; i++) assertTrue(game.waste().card(i).isFaceUp());
		for(int i = 0; i < 4; i++) assertTrue(game.foundation(i).empty());
	}

	static int cursorPileIndex(){return (Integer)field("cursorPileIndex");}
	static Symbows_Solitaire.Hand hand(){return (Symbows_Solitaire.Hand)field("hand");}

	private static Object field(String name){
		try{
			// Reads a private field declared on CardGame from the current game.
			Field field = Symbows_Solitaire.CardGame.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(game());
		} catch(ReflectiveOperationException e){
			throw new AssertionError(e);
		}
	}

	private static Object call(Class<?> type, String name, Object target, Object... args){
		try{
			// Takes the first declared method whose name and argument count match, without
			// checking types. Unwrapping InvocationTargetException shows the method's own error.
			for(Method method : type.getDeclaredMethods()){
				if(method.getName().equals(name) && method.getParameterCount() == args.length){
					method.setAccessible(true);
					return method.invoke(target, args);
				}
			}
			throw new AssertionError("no method " + name);
		} catch(java.lang.reflect.InvocationTargetException e){
			throw new AssertionError(e.getCause());
		} catch(IllegalAccessException e){
			throw new AssertionError(e);
		}
	}
}
