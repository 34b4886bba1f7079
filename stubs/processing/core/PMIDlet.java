/*
 * Stand-in for the sketch runtime's PMIDlet (processing.core is served by no registry),
 * written on MIDP: only the members that the sketch calls. The phone runs setup() once,
 * then draw() every frame on a Canvas; keys and the soft button reach keyPressed() and
 * softkeyPressed(label) on the same event thread as painting.
 */
package processing.core;

import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public abstract class PMIDlet extends MIDlet implements Runnable, CommandListener {
	final int FRAME_MILLIS = 50;
	final int ANCHOR = Graphics.TOP | Graphics.LEFT;

	/** the game action of the last key pressed (Canvas.UP, LEFT, RIGHT, DOWN, FIRE) */
	public int keyCode;

	private Canvas canvas;
	private Graphics g;
	private int[] matrixX = new int[32];
	private int[] matrixY = new int[32];
	private int matrixDepth;
	private Random random = new Random();
	private volatile boolean running;

	public void setup(){}
	public void draw(){}
	public void keyPressed(){}
	public void softkeyPressed(String label){}

	protected void startApp(){
		if(canvas == null){
			canvas = new SketchCanvas();
			canvas.setCommandListener(this);
			setup();
			Display.getDisplay(this).setCurrent(canvas);
			running = true;
			new Thread(this).start();
		}
	}
	protected void pauseApp(){}
	protected void destroyApp(boolean unconditional){running = false;}

	/** the steady frame loop: asks for a frame, which the event thread paints */
	public void run(){
		while(running){
			redraw();
			try{
				Thread.sleep(FRAME_MILLIS);
			} catch(InterruptedException e){
				running = false;
			}
		}
	}

	public void commandAction(Command command, Displayable displayable){
		softkeyPressed(command.getLabel());
	}

	class SketchCanvas extends Canvas {
		protected void paint(Graphics graphics){
			g = graphics;
			matrixDepth = 0;
			draw();
		}
		protected void keyPressed(int code){
			keyCode = getGameAction(code);
			PMIDlet.this.keyPressed();
		}
	}

	public void softkey(String label){canvas.addCommand(new Command(label, Command.SCREEN, 1));}
	public void redraw(){canvas.repaint();}

	// drawing

	public int color(int r, int gr, int b){return color(r, gr, b, 255);}
	public int color(int r, int gr, int b, int a){return (a << 24) | (r << 16) | (gr << 8) | b;}

	public void background(int c){
		g.setColor(c);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public void pushMatrix(){
		matrixX[matrixDepth] = g.getTranslateX();
		matrixY[matrixDepth] = g.getTranslateY();
		matrixDepth++;
	}
	public void popMatrix(){
		matrixDepth--;
		g.translate(matrixX[matrixDepth] - g.getTranslateX(), matrixY[matrixDepth] - g.getTranslateY());
	}
	public void translate(int x, int y){g.translate(x, y);}

	public void image(PImage img, int x, int y){g.drawImage(img.image, x, y, ANCHOR);}
	public void image(PImage img, int sx, int sy, int w, int h, int dx, int dy){
		g.drawRegion(img.image, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, ANCHOR);
	}

	public PImage loadImage(String name){
		try{
			return new PImage(Image.createImage("/" + name));
		} catch(IOException e){
			throw new RuntimeException("cannot load " + name + ": " + e.getMessage());
		}
	}

	// helpers

	public int length(Object[] array){return array.length;}
	public void println(String text){System.out.println(text);}
	public int abs(int value){return Math.abs(value);}
	public int max(int a, int b){return Math.max(a, b);}
	/** an int from 0 to n inclusive */
	public int random(int n){return random.nextInt(n + 1);}

	// fixed point with 16 fractional bits

	public int itofp(int i){return i << 16;}
	public int fptoi(int fp){return fp >> 16;}
	public int div(int a, int b){return (int)(((long)a << 16) / b);}
}
