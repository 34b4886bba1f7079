import processing.core.PImage;
import processing.core.PMIDlet;

public class Symbows_Solitaire extends PMIDlet{

	/*** Symbows ***/
	final int D_LEFT = 2;
	final int D_RIGHT = 5;
	final int D_UP = 1;
	final int D_DOWN = 6;
	final int D_SELECT = 8;

	final int anim = 4;

	int backgroundColor;
	int cursorColor;
	int selectedColor;

	// game variables
	Klondike klondike;


	public void setup(){
		softkey("Reset");

		backgroundColor = color(51,153,0);
		cursorColor = color(204,153,0,79);
		selectedColor = color(255,153,51,255);


		klondike = new Klondike();
	}



	public void draw(){
		background(backgroundColor);
		klondike.draw();
	}

	/**
	 * D_ values are compared with keyCode and turned into the direction indices 0 to 3 that
	 * Klondike.directionKey uses.
	 */
	public void keyPressed(){
		if(keyCode == D_SELECT){
			klondike.selectKey();
		}
		else if(keyCode == D_LEFT || keyCode == D_RIGHT || keyCode == D_UP || keyCode == D_DOWN){
			int direction = -1;
			if(keyCode == D_LEFT)direction = 0;
			else if(keyCode == D_RIGHT)direction = 1;
			else if(keyCode == D_UP)direction = 2;
			else if(keyCode == D_DOWN)direction = 3;
			klondike.directionKey(direction);
		}
	}

	/**
	 * Reset replaces the whole game with a freshly shuffled deal.
	 */
	public void softkeyPressed(String label){
		if(label.equals("Reset")){
			klondike = new Klondike();
			redraw();
		}
	}

	/*** game ***/


	// Klondike pile array conventions
	// 0 = stock
	// 1 = waste
	// 2-8 = tableau 0-6
	// 9-12 = foundation 0-3



	/*** Klondike ***/
	class Klondike extends CardGame{

		/**
		 * Piles first, then the hand so carried cards cover them.
		 */
		public void draw(){
			// draw piles
			for(int i=0; i < length(super.piles); i++){
				super.piles[i].draw();
			}
			// draw hand
			super.hand.draw();

			// draw cursor on top
			super.cursor.draw();
		}

		/**
		 * direction 0 left, 1 right, 2 up, 3 down picks a row of piledir, which maps the current
		 * pile index to the next. Left and right wrap within the top row and within the tableau;
		 * up and down share one row that toggles between a top-row pile and the column below it.
		 */
		public void directionKey(int direction){

			boolean updateCursor = true;

			// cycle to next pile (in direction)
			int[][] piledir = {{12,0,8,2,3,4,5,6,7,1,9,10,11},
			{1,9,3,4,5,6,7,8,2,10,11,12,0},
			{2,3,0,1,1,9,10,11,12,5,6,7,8},
			{2,3,0,1,1,9,10,11,12,5,6,7,8}};

			// over the tableau
			if(cursorPile().type() == "Tableau" && (direction == 2 || direction == 3)){

				// with an empty hand, up/down changes the cursor depth
				if(super.hand.empty()){
					// Direction 2 is up: up moves one card deeper and down one
					// card toward the top; if the depth is refused the cursor leaves the column
					// instead.
					int depth = ((Tableau)cursorPile()).getCursorDepth();

					if(direction == 2){
						if(((Tableau)cursorPile()).setCursorDepth(depth + 1))
						updateCursor = false;
					}
					else{
						if(((Tableau)cursorPile()).setCursorDepth(depth - 1))
						updateCursor = false;
					}

				}

				// if we have multiple cards don't do anything
				else if(super.hand.size() > 1)
				updateCursor = false;
			}


			// reset depth if we moved
			if(updateCursor){
				// Cards cannot be dropped on stock or waste, so a carrying cursor that lands there
				// jumps to foundation 0.
				super.cursorPileIndex = piledir[direction][super.cursorPileIndex];
				
				// go directly to foundation when carrying cards
				if(!super.hand.empty() && super.cursorPileIndex <= 1)super.cursorPileIndex = 9;

				// if we moved to tableau we need to reset the depth
				if(cursorPile().type() == "Tableau")
				((Tableau)cursorPile()).setCursorDepth(0);

			}

			// Runs even when the pile is unchanged, so a depth change moves cursor and hand.
			updateCursor();
		}

		public void selectKey(){
			// pick up cards if hand is empty
			if(super.hand.empty()){
				println("hand empty");
				// stock
				if(cursorPile().type().equals("Stock")){
					println("stock");
					if(!stock().empty()){
						println("stock not empty");
						// Condensing first stacks the old fan on the waste origin so the new cards
						// fan from the first slot; with fewer than three stock cards the extra
						// takes find a null top card and do nothing.
						waste().condense();
						for(int i=0; i<3; i++)waste().takeTopCardFromPile(stock());
					}
					// turn stock over by moving waste back to stock
					else{
						println("stock empty");
						// Moving the waste top-first into the stock puts the earliest drawn card
						// back on top, so the draw order repeats.
						if(!waste().empty()){
							while(waste().size() > 0)stock().takeTopCardFromPile(waste());
							// Each removal lowered fanout, down to zero; reset makes sure it is 0
							// before the next three cards fan out.
							waste().reset();
							for(int i=0; i<3; i++)waste().takeTopCardFromPile(stock());
						}
					}
				}
				// pick up top (only) card of waste pile
				else if(cursorPile().type().equals("Waste"))super.hand.pickup(cursorPile());

				// tableau
				else if(cursorPile().type().equals("Tableau") && !cursorPile().empty()){
					// Picks up the selected card and every card above it.
					Card card = ((Tableau)cursorPile()).getCursorCard();
					super.hand.pickup(cursorPile(), card);
				}

				updateCursor();
			}

			// place cards if hand is not empty
			else {
				println("hand not empty");
				super.hand.drop(cursorPile());
				if(cursorPile().type() == "Tableau")
				((Tableau)cursorPile()).setCursorDepth(0);
				updateCursor();
			}
		}

		//
		// getters
		//

		public Deck deck(){return super.decks[0];}
		public Stock stock(){return (Stock)super.piles[0];}
		public Waste waste(){return (Waste)super.piles[1];}
		public Tableau tableau(int index){return (Tableau)super.piles[2+index];}
		public Foundation foundation(int index){return (Foundation)super.piles[9+index];}


		//
		// other methods
		//

		private final Pile getPile(int index){
			// Indices outside 0..12 give null; piledir only yields indices in range.
			if(index >= 0 && index < length(super.piles)) return super.piles[index];
			return null;
		}

		private final Pile cursorPile(){return getPile(super.cursorPileIndex);}

		/**
		 * The cursor sits 24 px right of and 3 px below the pile. On the waste it shifts 12 px per
		 * extra fanned card, e.g. fanout 3 adds 24; on a tableau it follows the 8 px fan, e.g. 5
		 * cards at depth 0 adds 32.
		 */
		private final void updateCursor(){
			Pile pile = cursorPile();
			int x = pile.x() + 24;
			// point at the last fanned-out waste card
			if(pile.type().equals("Waste")) x += 12*(((Waste)pile).fanout()-1);
			int y = cursorPile().y() + 3;
			// point at the selected tableau card
			if(pile.type().equals("Tableau") && !pile.empty()) y += 8*(pile.size()-((Tableau)pile).getCursorDepth()-1);
			// offset while carrying cards
			if(!super.hand.empty()){
				x += 6;
				y += 8;
			}
			super.hand.moveTo(x,y);
			super.cursor.moveTo(x,y);
		}


		/**
		 * Order matters: state "init" makes every deal placement instant, the deck must exist
		 * before foundations read its ranks, and hand and cursor must exist before updateCursor.
		 */
		Klondike(){
			setState("init");

			// set initial cursor location
			super.cursorPileIndex = 1;

			// init deck (1)
			super.decks = new Deck[1];
			super.decks[0] = new Deck(this);
			deck().shuffle();

			// setup piles (13)
			super.piles = new Pile[13];
			super.piles[0] = new Stock(this);
			stock().moveTo(11,7);
			super.piles[1] = new Waste(this);
			waste().moveTo(55,7);

			for(int i=0; i < 7; i++){
				super.piles[2+i] = new Tableau(this, i); tableau(i).moveTo(11+44*i,57);
			}
			for(int i=0; i < 4; i++){
				super.piles[9+i] = new Foundation(this, deck().ranks[0], i); foundation(i).moveTo(143+44*i,7);
			}

			// deal cards
			for(int i=0; i < 7; i++){
				// Pass i gives one card to columns i..6, so column j ends with j+1 cards, 28 in
				// all; the other 24 go to the stock.
				for(int j=i; j < 7; j++){
					tableau(j).takeTopCardFromPile(deck());
				}
			}
			for(int i=0; i < 7; i++){
				tableau(i).topCard().turnFaceUp();
			}
			// The deck's array becomes null once its last card leaves.
			while(deck().cards() != null){
				stock().takeTopCardFromPile(deck());
			}
			for(int i=0; i < 3; i++){
				waste().takeTopCardFromPile(stock());
			}

			// init hand
			super.hand = new Hand(this);

			// init cursor
			super.cursor = new Cursor();
			updateCursor();

			// From here on, placements animate.
			setState("choose");

		}

	}

	//
	// PILES
	//


	/*** core elements ***/
	class CardGame{
		private String state;

		private Deck[] decks;
		private Pile[] piles;
		private Hand hand;

		// interface
		private Cursor cursor;
		private int cursorPileIndex;

		public String state(){return state;}
		public void setState(String _state){state = _state;}


		CardGame(){

		}


	} // CardGame

	class Pile{
		private Position pos;
		private CardGame parent;

		String name;
		private Card[] cards;



		public void draw(){
			// draw top card if available
			if(!empty())
			topCard().draw();
			// draw bottom of pile if not
			else drawEmpty();
			
		}
		private final void drawEmpty(){
			pushMatrix();
			translate(pos.x,pos.y);
			image(((Klondike)parent).deck().art(),1,95,33,45,0,0);
			popMatrix();
		}

		public Card[] cards(){return cards;}

		public Card card(int index){
			if(!empty() && index >= 0 && index < length(cards)) return cards[index];
			return null;
		}
		public Card anyCard(){ if(!empty()) return card(random(length(cards)-1)); return null;}
		public Card bottomCard(){ if(!empty()) return card(length(cards)-1); return null;}
		public Card topCard(){ if(!empty()) return card(0); return null;}

		public boolean hasCard(Card card){
			if(empty()) return false;
			boolean result = false;
			for(int i=0; i<length(cards); i++){
				if(cards[i].equals(card)){
					result = true;
					break;
				}
			}
			return result;
		}
		public int indexOfCard(Card card){
			if(hasCard(card)){
				int i;
				for(i=0; i<length(cards); i++){
					if(cards[i].equals(card)) break;
				}
				return i;
			}
			return -1;
		}

		/**
		 * Remaining cards keep their order. Returns null for an empty pile or an index out of
		 * range, including -1 from indexOfCard.
		 */
		public Card removeCard(int index){
			// don't remove if no card to remove
			if(empty()) return null;
			// don't remove if index outside array boundaries
			if(index < 0 || index >= length(cards)) return null;

			Card returnCard = cards[index];
			if(length(cards) > 1){
				Card[] newCards = new Card[length(cards)-1];
				int iNew = 0;
				for(int i=0; i<length(cards); i++){
					if(i != index){
						newCards[iNew] = cards[i];
						iNew++;
					}
				}
				cards = newCards;
			}
			else cards = null;

			return returnCard;
		}
		public Card removeCard(Card card){return removeCard(indexOfCard(card));}

		/**
		 * Index 0 is the top of every pile; the new card goes there and older cards shift down by
		 * one. A null card is refused with false. In state "init" the card jumps to the pile,
		 * otherwise it animates over anim steps.
		 */
		public boolean add(Card card, boolean shouldMove){
			if(card != null){
				if(cards != null){
					// transfer old array
					Card[] newCards = new Card[length(cards)+1];
					for(int i=1; i<length(newCards); i++){
						newCards[i] = cards[i-1];
					}
					cards = newCards;
					// add to top
					cards[0] = card;
				}
				// allocate new array
				else {
					cards = new Card[1];
					// add to top
					cards[0] = card;
				}

				// move to position in pile appropriate to state
				if(shouldMove){
					if(parent.state().equals("init")) card.moveTo(pos.x, pos.y);
					else card.moveTo(pos.x, pos.y, anim);
				}


				return true;
			}
			return false;

		}
		public boolean add(Card card){return add(card, true);}
		public void reverse(){
			// construct new array
			Card[] newCards = new Card[length(this.cards)];
			for(int i=0; i < length(this.cards); i++){
				// add cards from top to bottom (reverse order)
				newCards[length(this.cards)-i-1] = this.cards[i];
			}
			this.cards = newCards;
		}
		public void shuffle(){
			// quick pile shuffle method
			for(int i = length(cards)-1; i > 0; i--){
				int rand = random(i);
				Card temp = cards[i];
				cards[i] = cards[rand];
				cards[rand] = temp;
			}

		}

		// player card interface methods
		public boolean empty(){
			// An empty pile holds a null array, never a zero-length one; removeCard sets null when
			// the last card leaves.
			boolean result = false;
			if(cards == null) result = true;
			return result;
		}

		// getters
		public String name(){return name;}


		public int size(){
			if(!empty()) return length(cards);
			return 0;
		}

		public String toString(){
			String pileString = new String();
			for(int i=0; i<length(cards);i++){
				pileString = pileString + cards[i].toString() + '\n';
			}
			return pileString;
		}

		public String type(){return "Pile";}

		// virtual method to override
		public boolean validate(Card card){return(card != null);}
		public boolean validate(Pile pile){return false;}
		/**
		 * A move succeeds when the card is in the source and this pile accepts either the card or
		 * cards from that source. Base validate accepts any non-null card, so Hand and Stock take
		 * anything; this.add dispatches to the subclass's add(Card), which places the card.
		 */
		public boolean takeCardFromPile(Card card, Pile pile){

			if(card != null){
				println(name+" tries to take "+card+" from "+pile.name());
				if(pile.hasCard(card) && (validate(card) || validate(pile))){
					println(name+" takes "+card+" from "+pile.name());
					this.add(pile.removeCard(card));
					return true;
				}
				else return false;

			}
			return false;
		}
		public boolean takeTopCardFromPile(Pile pile){
			return takeCardFromPile(pile.topCard(), pile);
		}


		public Position getPos(){return pos;}
		public void moveTo(int x, int y){pos.moveTo(x,y);}
		public void moveTo(Position pos){this.pos.moveTo(pos);}

		public void update(){pos.update();}

		public int x(){return pos.x();}
		public int y(){return pos.y();}

		public Position pos(){return pos;}


		Pile(CardGame parent){
			this.parent = parent;
			cards = null;
			name = null;
			pos = new Position();
		}

	}

	class Hand extends Pile{

		private Pile src;
		private Pile dst;

		public void pickup(Pile pile){
			// pick up the top card only
			if(!pile.empty()) pickup(pile, pile.topCard());
		}

		/**
		 * card must lie in _src; cards are taken from the top until it arrives, leaving it at
		 * index 0 of the hand with the source's former top card last.
		 */
		public void pickup(Pile _src, Card card){

			src = _src;

			moveTo(src.pos());

			// take cards up to the select card
			boolean foundSelect = false;
			while(!foundSelect){
				takeTopCardFromPile(src);
				if(super.topCard().equals(card)) foundSelect = true;
			}
			super.parent.setState("move");
		}

		/**
		 * Only the first card is checked against the target; the rest follow top-first so the run
		 * keeps its order. A refused drop, or more than one card on a foundation, returns
		 * everything to src. After a legal move off a tableau its new top is turned face up.
		 */
		public void drop(Pile dst){

			if(!empty()){

				// drop the cards on the target pile
				this.dst = dst;

				// try to place cards back in place if illegal
				if(dst.type().equals("Tableau")){
					if(dst.validate(topCard())){
						while(size() > 0) dst.takeTopCardFromPile(this);
						if(src.type().equals("Tableau") && !src.empty()) src.topCard().turnFaceUp();
					}
					else undo();
				}
				else if(dst.type().equals("Foundation")){
					// can only pile one card here
					if(size() == 1 && dst.validate(topCard())){
						while(size() > 0) dst.takeTopCardFromPile(this);
						if(src.type().equals("Tableau") && !src.empty()) src.topCard().turnFaceUp();
					}
					else undo();
				}
				else undo();

				super.parent.setState("choose");
			}
		}


		/**
		 * State "undo" is what lets Waste and Tableau accept cards back from the hand; drop sets
		 * "choose" afterwards. Returning top-first restores the source's order.
		 */
		private final void undo(){
			// undo bad drop operation
			super.parent.setState("undo");
			while(size() > 0) src.takeTopCardFromPile(this);

		}

		/**
		 * Returns false without moving anything when src and dst are the same pile.
		 */
		public boolean move(Pile src, Pile dst, Card card){
			// don't drag cards if src is the same as dst
			if(src != dst){
				// take cards up to the selected card
				boolean foundSelect = false;
				while(!foundSelect){
					takeTopCardFromPile(src);
					if(super.topCard().equals(card)) foundSelect = true;
				}
				// just pile into dst pile
				while(size() > 0){
					dst.takeTopCardFromPile(this);
				}

				// turn top card (if available)
				if(!src.empty()) src.topCard().turnFaceUp();


				return true;
			}
			else return false;
		}

		/**
		 * Cards are spread 8 px apart, shifted left 24 and up 3 to undo the cursor's offset from
		 * updateCursor; deeper cards get one more animation step per two, e.g. with anim 4: 4, 4,
		 * 5, 5.
		 */
		public void moveTo(int x, int y){
			super.moveTo(x,y);
			// move (looks) more complex, but is just a display "spread out" implementation
			if(!super.empty()){
				for(int i=0; i<length(super.cards); i++){
					super.cards[i].moveTo(x-24,y+8*i-3,anim+i/2);
				}
			}
		}
		public void moveTo(Position pos){moveTo(pos.x(),pos.y());}
		public void draw(){
			// draw all cards in hand
			if(!empty()){
				for(int i=0; i<length(super.cards); i++){
					super.cards[i].draw();
				}
			}
		}

		public String type(){return "Hand";}


		Hand(Klondike parent){
			super(parent);
			name = "Hand";
		}

	} // Hand

	class Cursor{

		private Position pos;
		private PImage art;

		public void draw(){
			// just draw cursor
			image(art,pos.x,pos.y);
			// be sure to update position here (to respond to animation)
			pos.update();
		}

		public void moveTo(int x, int y){
			pos.moveTo(x,y,anim);
		}
		public void moveTo(Position pos){moveTo(pos.x,pos.y);}

		public Position pos(){return pos;}

		/**
		 * Starts at 160,240 and glides to the first pile on the first updateCursor.
		 */
		Cursor(){

			pos = new Position(160,240);
			art = loadImage("cursor.png");

		}

	} // Cursor


	class Position{
		private int x;
		private int y;

		// interface
		private int steps;
		private int fx;
		private int fy;
		private int tx;
		private int ty;

		private String state;


		public String toString(){
			return new String(x+", "+y);
		}

		public int x(){return x;}
		public int y(){return y;}

		/**
		 * Steps of 1 or less place the position at once and drop any pending motion; larger values
		 * only set the target and leave x and y to update.
		 */
		public void moveTo(int _x, int _y, int _steps){

			steps = max(_steps,1);

			if(steps > 1){
				state = "moving";
				tx = itofp(_x); ty = itofp(_y);
			}
			else{
				state = "static";
				x = _x; y = _y;
				fx = itofp(x); fy = itofp(y);
				tx = fx; ty = fy;
			}
		}

		public void moveTo(int _x, int _y){moveTo(_x, _y, 1);}
		public void moveTo(Position p, int _steps) {moveTo(p.x, p.y, _steps);}
		public void moveTo(Position p) {moveTo(p.x, p.y);}




		/**
		 * Each call moves a steps-th of the remaining fixed-point distance, so motion eases out;
		 * with steps 4 and 100 px to go the moves are 25, then about 18.75. Position only changes
		 * when update is called, which Card.draw and Cursor.draw do once per frame.
		 */
		public void update(){

			// -1 marks an axis already at its target; together with a step that rounds to 0, it
			// lets the snap below end the move exactly on the target.
			int ax=-1;
			int ay=-1;

			if(fx != tx){
				ax = div(abs(fx-tx),itofp(steps));
				if(fx > tx) fx -= ax;
				else fx += ax;
			}
			if(fy != ty){
				ay = div(abs(fy-ty),itofp(steps));
				if(fy > ty) fy -= ay;
				else fy += ay;
			}


			x = fptoi(fx);
			y = fptoi(fy);

			// snap to target once no axis moved
			if(ax <= 0 && ay <= 0){
				state = "static";
				x = fptoi(tx); y = fptoi(ty);
			}
		}

		private final void initSteps(){steps = 1;}

		Position(){this(0,0);}
		Position(int _x, int _y){
			initSteps();
			state = "static";
			x = _x; y = _y;
			fx = itofp(x); fy = itofp(y);
			tx = fx; ty = fy;
		}
	} // Position



	class Deck extends Pile{
		private PImage art;

		private SuitColour[] suitColours;
		private Suit[] suits;
		private Rank[] ranks;


		public PImage art(){return art;}


		public String type(){return "Deck";}

		/**
		 * Before shuffling, card index is suit*13 + rank index; suit values alternate red and
		 * black.
		 */
		Deck(CardGame parent){
			super(parent);

			name = "Deck";

			super.cards = new Card[52];

			// load card art
			art = loadImage("cards.png");

			// init suit colours
			suitColours = new SuitColour[2];
			suitColours[0] = new SuitColour(0,"Red");
			suitColours[1] = new SuitColour(1,"Black");

			suits = new Suit[4];
			suits[0] = new Suit(0,"Hearts",suitColours[0]);
			suits[1] = new Suit(1,"Spades",suitColours[1]);
			suits[2] = new Suit(2,"Diamonds",suitColours[0]);
			suits[3] = new Suit(3,"Clubs",suitColours[1]);


			ranks = new Rank[13];
			ranks[0] = new Rank(1,"Ace","A");
			ranks[1] = new Rank(2,"Two","2");
			ranks[2] = new Rank(3,"Three","3");
			ranks[3] = new Rank(4,"Four","4");
			ranks[4] = new Rank(5,"Five","5");
			ranks[5] = new Rank(6,"Six","6");
			ranks[6] = new Rank(7,"Seven","7");
			ranks[7] = new Rank(8,"Eight","8");
			ranks[8] = new Rank(9,"Nine","9");
			ranks[9] = new Rank(10,"Ten","10");
			ranks[10] = new Rank(11,"Jack","J");
			ranks[11] = new Rank(12,"Queen","Q");
			ranks[12] = new Rank(13,"King","K");


			// init 52 cards
			for(int i=0; i<4; i++){
				for(int j=0; j<13; j++){
					super.cards[i*13+j] = new Card(this,suits[i],ranks[j]);
				}
			}

		}

	} // Deck




	class Foundation extends Pile {

		// rank that starts an empty pile
		private Rank base;
		private Suit suit;
		private int index;


		/**
		 * An empty foundation starts with the base rank, an Ace here; after that only the same
		 * suit one rank higher.
		 */
		public boolean validate(Card card){
			// reject missing card
			if(card != null){
				// only the base rank starts an empty pile
				if(empty()){
					if(base.equals(card.rank())) return true;
					else return false;
				}
				// check if card is next card in order by suit
				else if(card.suit().equals(topCard().suit()) && card.value()-topCard().value() == 1) return true;
				else return false;
			}
			else return false;
		}


		public String name() {return new String(name+' '+index);}

		public boolean setBase(Rank base) {
			if (this.base == null) {
				this.base = base;
				return true;
			}
			return false;
		}


		public String type(){return "Foundation";}
		/**
		 * All cards share one position, so drawing bottom first leaves the top card visible.
		 */
		public void draw() {
			if(!empty()){
				for(int i=length(super.cards)-1; i>=0; i--){
					super.cards[i].draw();
				}
			}
			else super.drawEmpty();
		}



		Foundation(Klondike parent, Rank base, int index){
			super(parent);
			this.base = base;
			this.index = index;
			name = new String("Foundation "+this.index);
		}
	}


	class Stock extends Pile{

		/**
		 * Stock cards are always face down and placed at once, without animation.
		 */
		public boolean add(Card card){
			if(card != null){
				card.turnFaceDown();
				card.moveTo(super.pos);
				return super.add(card, false);
			}
			return false;
		}
		public String type(){return "Stock";}
		public void draw(){
			if(!empty()) topCard().draw();
			else drawEmpty();
		}
		private final void drawEmpty(){
			pushMatrix();
			translate(super.pos.x,super.pos.y);
			image(((Klondike)super.parent).deck().art(),1,142,33,45,0,0);
			popMatrix();
		}

		Stock(Klondike parent){
			super(parent);
			name = "Stock";
		}

	} // Stock

	class Waste extends Pile {
		int fanout;

		public boolean add(Card card){
			// add card to waste flipping it over (reset fanout if already full)
			if(card != null){

				// waste fanout (up to 3)
				if(fanout < 3){
					// Fan slots are 12 px apart: 0, 12, 24. During undo the card glides back to
					// its slot; otherwise it jumps there.
					card.turnFaceUp();
					if(super.parent.state().equals("undo"))
					card.moveTo(super.pos.x+12*fanout, super.pos.y, anim);
					else card.moveTo(super.pos.x+12*fanout, super.pos.y);
					fanout++;
					return super.add(card, false);
				}


				// move waste back on top of itself (remove fanout anyway)
				for(int i=0;i<fanout;i++){
					// A fourth card collapses the fan onto the origin and starts a new one; e.g.
					// fanout 3 becomes 0 and the new card lands at offset 0 with fanout 1.
					super.cards[fanout-i-1].moveTo(super.pos.x,super.pos.y);
				}
				fanout = 0;

				card.turnFaceUp();
				card.moveTo(super.pos.x+12*fanout, super.pos.y);
				fanout++;
				return super.add(card, false);
			}
			return false;
		}
		public boolean validate(Card card){return false;}
		public boolean validate(Pile pile){
			if(pile != null){

				// accept from stock, or from hand when undoing
				if(pile.type().equals("Stock") || (pile.type().equals("Hand") && pile.parent.state().equals("undo"))) return true;
				else return false;
			}
			return false;
		}

		/**
		 * Pile.takeCardFromPile calls removeCard(Card), so every card leaving the waste, to the
		 * hand or to the stock, lowers fanout here, never below zero: once no fanned card is left,
		 * the top card lies on the waste's origin.
		 */
		public Card removeCard(Card card){
			// make sure we remove card before to update fanout
			Card returnCard = super.removeCard(card);
			if(returnCard != null && fanout > 0) fanout--;
			return returnCard;
		}

		public boolean condense(){
			// reset fanout for take-card operation
			for(int i=0;i<fanout;i++){
				super.cards[fanout-i-1].moveTo(super.pos.x,super.pos.y);
			}
			fanout = 0;
			return true;
		}

		/**
		 * The top card is drawn last so it covers the rest of the fan.
		 */
		public void draw(){
			if(!empty()){
				// draw the card beneath the fanned-out cards
				if(length(super.cards) > fanout){
					super.cards[fanout].draw();
				}
				// draw from last card to first card of pile
				for(int i=0;i<fanout;i++){
					super.cards[fanout-i-1].draw();
				}
			}
		}

		public int fanout(){return fanout;}
		public void reset(){fanout = 0;}
		public String type(){return "Waste";}

		private final void initFanout(){fanout = 0;}

		Waste(Klondike parent){
			super(parent);
			initFanout();
			name = "Waste";
		}
	}

	class Tableau extends Pile{

		// position of this tableau
		private int index;

		// depth of the selected card, counted from the top
		private int cursorDepth;

		public void draw(){
			// draw all cards, bottom first
			if(!empty()){

				for(int i=length(super.cards)-1;i>=0;i--){
					super.cards[i].draw();
				}
			}

		}
		/**
		 * Cards fan downward 8 px per card, e.g. the third card sits at y+16; they animate over 25
		 * steps except during the deal.
		 */
		public boolean add(Card card){
			if(card != null){
				// transfer old array
				if(super.cards != null){
					Card[] newCards = new Card[length(super.cards)+1];
					for(int i = 1; i < length(newCards); i++){
						newCards[i] = super.cards[i-1];
					}
					super.cards = newCards;
					// add to top
					super.cards[0] = card;
				}
				// allocate new array
				else {
					super.cards = new Card[1];
					// add to top
					super.cards[0] = card;
				}

				// move to position in pile appropriate to state
				int x = super.pos.x;
				int y = super.pos.y + 8*(length(super.cards)-1);
				if(super.parent.state().equals("init")) card.moveTo(x, y);
				else card.moveTo(x, y, 25);

				return true;
			}
			return false;

		}

		/**
		 * Expects a non-null card. Accepts one rank lower in the other colour, or a King on an
		 * empty column; the King check compares against the Rank instance of this game's deck.
		 */
		public boolean validate(Card card){
			// check if we are empty
			if(!empty()){

				Card topCard = super.topCard();

				if(!card.suitColour().equals(topCard.suitColour()) && topCard.rank().value()-card.rank().value() == 1) return true;
				else return false;

			}
			// allow King to go to empty stack
			else if(card.rank() == ((Klondike)super.parent).deck().ranks[12]) return true;
			else return false;
		}
		/**
		 * The deck is the source during the deal.
		 */
		public boolean validate(Pile pile){
			if(pile != null){

				// accept from the deck, or from hand when undoing
				if(pile.type().equals("Deck") || (pile.type().equals("Hand") && pile.parent.state().equals("undo"))) return true;
				else return false;
			}
			return false;
		}


		public int getCursorDepth(){return cursorDepth;}
		/**
		 * Only for a non-empty column with a depth accepted by setCursorDepth.
		 */
		public Card getCursorCard(){return super.cards[cursorDepth];}
		/**
		 * Depth counts from the top and is limited to the face-up run, so a face-down card is
		 * never selected; a refused depth leaves the old one and returns false.
		 */
		public boolean setCursorDepth(int depth){
			if(depth >= 0 && depth < cardsFacingUp()){
				cursorDepth = depth;
				return true;
			}
			return false;
		}

		// utility method to implementing cursorDepth features, basically just find all face-up cards
		private final int cardsFacingUp(){
			int cardsFacingUp = size();
			if(empty()) return 0;
			else if(size() == 1) return 1;
			else{
				for(int i=0;i<size();i++){
					if(super.cards[i].isFaceDown()){
						cardsFacingUp = i;
						break;
					}
				}
				return cardsFacingUp;
			}
		}


		public String type(){return "Tableau";}

		/**
		 * -1 until directionKey sets 0 when the cursor arrives on a non-empty column.
		 */
		private final void initCursorDepth(){cursorDepth = -1;}
		
		Tableau(Klondike parent, int index){
			super(parent);
			initCursorDepth();
			this.index = index;
			name = new String("Tableau "+this.index);
		}
	} // Tableau



	class Card{

		private final Suit suit;
		private final Rank rank;

		private Position pos;

		private final Deck deck;

		boolean faceUp;

		/**
		 * Compares suit and rank values, not identity. This overloads Object.equals, so only calls
		 * with a Card-typed argument use it.
		 */
		public boolean equals(Card card){
			if(suit.equals(card.suit()) && rank.equals(card.rank())) return true;
			return false;
		}

		// get card commonName
		public String toString(){
			return new String(rank.toString()+" of "+suit.toString());
		}

		public Suit suit(){return suit;}
		public SuitColour suitColour(){return suit.colour();}
		public Rank rank(){return rank;}
		public int value(){return rank.value();}

		public boolean isFaceDown(){return !faceUp;}
		public boolean isFaceUp(){return faceUp;}

		public void turnFaceDown(){faceUp = false;}
		public void turnFaceUp(){faceUp = true;}

		/***
		*
		* Animated moveTo methods
		*
		***/

		public void moveTo(int x, int y){moveTo(x,y,1);}
		public void moveTo(int x, int y, int steps){

			println("move "+this+" to "+x+", "+y+" in "+steps+" steps");


			// delegate to Position
			pos.moveTo(x, y, steps);
		}
		public void moveTo(Position p){moveTo(p.x(), p.y());}
		public void moveTo(Position p, int steps){moveTo(p.x(), p.y(), steps);}

		public void draw(){
			pushMatrix();
			translate(pos.x,pos.y);
			// turn card
			if(faceUp){

				// Art cells are 35 by 47 px with a 1 px margin, column from rank and row from suit
				// value; e.g. the Queen (12) of Diamonds (2) is read from x 386, y 95. Column 0
				// holds the back and empty-pile images, hence the Ace's move to column 13.
				int i = rank.value()-1;
				if(i == 0)i = 13; // adjust to art
				int j = suit.value();
				// draw face of card
				image(deck.art(),i*35+1,j*47+1,33,45,0,0);
			} else{
				// draw back of card
				image(deck.art(),1,1,33,45,0,0);
			}
			popMatrix();
			// advance the animation after drawing
			pos.update();
		}

		public void drawMoving(){
			// draw if moving
			if(pos.state.equals("moving")) draw();
		}

		// init defaults
		private final void initFaceUp(){faceUp = false;}

		Card(Deck _deck, Suit _suit, Rank _rank){

			// init defaults
			initFaceUp();

			deck = _deck;
			suit = _suit; // val: 0=Hearts, 1=Spades, 2=Diamonds, 3=Clubs
			rank = _rank;

			// bundle position into Card
			pos = new Position();
		}

	} // Card



	/**** card elements ****/

	class Suit{
		private int value;
		private String name;
		private SuitColour colour;

		// compare by value
		public boolean equals(Suit suit){
			// check based on value
			boolean result = false;
			if(value() == suit.value()) result = true;
			return result;
		}


		// get commonName
		public String toString(){
			return name;
		}

		public SuitColour colour(){return colour;}
		public int toColor(){return colour.toColor();}
		public int value(){return value;}


		Suit(int value, String name, SuitColour colour){
			this.value = value;
			this.name = name;
			this.colour = colour;
		}
	}

	class SuitColour{
		private int num;
		private String name;

		// get commonName
		public String toString(){
			return name;
		}

		// map colour number to ARGB value
		public int toColor(){
			switch(num){
			case 0: return 0xFFFF0000;
			case 1: return 0xFF000000;
			default: return 0; // unknown colour is transparent
			}
		}

		SuitColour(int num, String name){
			this.num = num;
			this.name = name;
		}
	}

	class Rank{
		private int value;
		private String name;
		private String mark;


		// compare by value
		public boolean equals(Rank rank){
			// check based on value
			boolean result = false;
			if(value() == rank.value()) result = true;
			return result;
		}


		public int value(){return value;}
		// get commonName
		public String toString(){
			return name;
		}

		Rank(int value, String name, String mark){
			this.value = value;
			this.name = name;
			this.mark = mark;
		}
	}

}
