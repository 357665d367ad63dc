/*
 * Fetches a semicolon-separated table from one of four sources and lays its records out as a grid
 * that can tilt into 3D, with a bar per value for the chosen fields. setup builds the feature
 * toggle buttons, the view buttons and the source buttons. draw runs each frame and advances the
 * record counter and the tilt angle rot. The inner classes read the sketch's shared fields (rot,
 * scaleRot, togRot, expand, inc, XY) directly. Clicking a source calls loadData, which reads the
 * lines and builds an XYtable through parser; the grid is drawn only once dataloaded is set. Every
 * mouse release goes to each button's mouseClick.
 */
import java.util.Date;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class URBXY extends PApplet {
	/**
	 * Index i of boxType and boxTag feeds fields[i]: boxType is compared with header column names
	 * and valueBar types, boxTag is the shorter button label.
	 */
	String boxType[]={"pitch","amp",
			"brightness","centroid","flatness","flux","kurtosis","rolloff", "skewness",
			"spread","zerocrossing","irregularity"};
	String boxTag[]={"pitch","amp","bright","centroid"
			,"flatness","flux","kurtosis","rolloff","skewness","spread","0 cross","irregular"};
	/**
	 * Keys handed to loadDB; each known key picks a label and a source address in its constructor.
	 */
	String dbs[] ={"oliveiraMonteiro", "saBandeira", "casaMusica", "largoCarvalhido"};
	String table[];
	String cells[][];
	XYtable XY;
	fieldButton fields[];
	loadDB DBS[];
	View switchView;
	View forward;
	View backward;
	int green = 0xff1db400;
	int margin = 10;
	/**
	 * Tilt in whole degrees, moved one step per frame between 0 and 90 by rotation(); many
	 * strokes, alphas and bar lengths scale with radians(rot).
	 */
	int rot = 0;  
	/**
	 * rot mapped onto 0..1, e.g. rot 45 gives 0.5; sets how tall the field buttons are drawn and
	 * hit-tested.
	 */
	float scaleRot = 0;
	/**
	 * Pixels added or removed per frame when cells and columns grow or shrink.
	 */
	int inc = 10;
	boolean togRot = false;
	/**
	 * When true, every cell and column grows as if hovered.
	 */
	boolean expand = false;

	PFont akkurat;

	String tbl = "_";
	/**
	 * nr is the count shown on screen; it climbs toward nrtbl (lines minus header) while gonr is
	 * true, giving a counting animation.
	 */
	int nr = 0;
	int nrtbl = 0;
	boolean gonr = false;
	boolean dataloaded = false;

	public void setup() {
		size(displayWidth,displayHeight,OPENGL);
		background(green);
		smooth();
		akkurat = createFont("data/ak.suit",48);
		textFont(akkurat);
		fields = new fieldButton[12];

		for (int i = 0; i <= fields.length-1; i++) {
			// Computed in int arithmetic before widening, e.g. width 1366 gives 1346/12 = 112, so
			// the row can end a few pixels short of the right margin.
			float buttonWidth = (width-2*margin)/fields.length;
			fields[i] = new fieldButton(margin+i*buttonWidth,height-margin-200, buttonWidth, boxType[i], boxTag[i]);
		}

		switchView =  new View(width-(margin+170), margin, 170, "SWITCH VIEW"); 
		backward =  new View(margin, 3*(height/4),170,"<< MOVE BACKWARD");
		forward = new View(width-margin-170, 3*(height/4),170, "MOVE FORWARD >>");

		// Four source buttons stacked 30 pixels apart below the switch button; the first sits at y
		// = margin+30+margin = 50.
		DBS = new loadDB[4];
		for (int i = 0; i <= DBS.length-1; i++) {
			float boxX = width-(margin+170);
			DBS[i] = new loadDB(boxX,margin+30+margin+i*30,170, dbs[i]);
		}

	}

	public void draw() {
		background(green);
		cursor(ARROW);

		if (gonr == true && nr < nrtbl) {
			// min keeps nr from passing nrtbl, e.g. nrtbl 25 shows 10, 20, 25.
			nr = min(nr+10, nrtbl);
		}

		// General Info
		textSize(36);
		textAlign(LEFT,TOP);
		fill(255);
		noStroke();
		text("URB XY\n"+nr+" records loaded\nfrom "+tbl+".",margin, margin);
		textSize(12);
		textAlign(LEFT,TOP);
		text("Coded + Designed\nby Ana Example",margin, margin+margin+150+margin);

		// Views
		switchView.detectMouse();
		switchView.display();
		// Holding the mouse on forward or backward shifts the grid 30 pixels every frame; the
		// dataloaded guard keeps XY from being used before a table exists.
		if (dataloaded == true) {
			if (mousePressed) {
				forward.moveForward();
				backward.moveBackward();
			}
		}
		// Hover state set here is read by the display calls at the end of draw.
		forward.detectMouse();
		backward.detectMouse();

		for (int i = 0; i <= DBS.length-1; i++) {
			DBS[i].detectMouse();
			DBS[i].display();
		}									

		// Show buttons
		for (int i = 0; i <= fields.length-1; i++) { 
			// Enable button interaction
			if (togRot == true) {
				fields[i].detectMouse();
			}
			// Show buttons
			fields[i].display();
		}


		// Rotate the XY Picture
		scaleRot = map(radians(rot),0,PI/2,0,1);
		// The grid gets its own matrix: origin moved to the left edge at mid-height, rotation()
		// steps rot, rotateX tilts by it; popMatrix restores so the buttons drawn afterwards stay
		// flat on screen.
		pushMatrix();
		translate(0,height/2,0);
		rotation();
		rotateX(radians(rot));
		// Call graphics
		if (dataloaded == true) {
			XY.display();
		}
		popMatrix();
		// Drawn after popMatrix so they sit over the grid; otherdisplay right-aligns the forward
		// label.
		forward.otherdisplay();
		backward.display();

	}
	
	/**
	 * loadStrings accepts a file path or URL and blocks until done; on a null result the count is
	 * zeroed and the grid hidden.
	 */
	public void loadData(String file, String name) {
		tbl = name;
		table = loadStrings(file); 
		if (table == null) {
			nrtbl = 0;
			dataloaded = false;
			return;
		}
		// The first line is the header of column names, so e.g. 101 lines give 100 records.
		nrtbl = table.length-1;
		gonr = true;
		parser(table);
	}

	/**
	 * Each line is split on ';' and each piece trimmed; row 0 stays the header, which XYtable
	 * relies on for cell types.
	 */
	public void parser(String Strings[]) {
		cells = new String[Strings.length][];
		for (int i = 0; i <= Strings.length-1; i++) {
			cells[i]=trim(split(Strings[i],';'));
		}
		XY = new XYtable(cells);
		dataloaded = true;
	}

	/**
	 * One degree per frame toward 90 when togRot is on and toward 0 when off, so a full tilt takes
	 * 90 frames.
	 */
	public void rotation() {
		if (togRot == false) {
			if (rot > 0) {
				rot--;
			}
		}
		if (togRot == true) {
			if (rot < 90) {
				rot++;
			}
		}
	} 

	public void mouseReleased() {
		switchView.mouseClick();
		for (int i = 0; i <= DBS.length-1; i++) {
			DBS[i].mouseClick();
		}
		for (int i = 0; i <= fields.length-1; i ++) {
			fields[i].mouseClick();
		}
	} 

	public void keyPressed() {
	}



	public boolean sketchFullScreen() {
		return true;
	}

	/**
	 * Clickable 30-pixel-high labelled box used for the switch button (mouseClick flips togRot)
	 * and for forward and backward (moveForward and moveBackward shift XY.originX).
	 */
	class View {

		float x, y;
		float boxWidth;
		float boxHeight;
		String db;
		String myText;
		boolean state;

		View(float x, float y, float boxWidth, String txt) {
			this.x = x;
			this.y = y;
			this.boxWidth = boxWidth;
			this.boxHeight = 30;
			this.myText = txt;
		}

		/**
		 * Reset every frame and set only while the cursor is inside; display inverts fill and text
		 * colour on it.
		 */
		public void detectMouse() {
			state = false;
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				cursor(HAND);
				state = true;
			}
		}

		public void mouseClick() {
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				togRot = !togRot;
			}
		}

		public void moveForward() {
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				// Forward shifts the grid left by lowering its origin X; backward raises it.
				XY.originX-=30;
			}
		}

		public void moveBackward() {
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				XY.originX+=30;
			}
		}

		public void display() {
			rectMode(CORNER);
			noFill();
			if (state == true) {
				fill(255);
			}
			strokeWeight(3);
			stroke(255);
			rect(x,y,boxWidth,boxHeight);
			noStroke();
			fill(255);
			if(state==true) {
				fill(green);
			}
			textSize(12);
			textAlign(LEFT,TOP);
			text(myText.toUpperCase(),x+margin,y+margin-2);
		}	

		/**
		 * Same box as display, but the label is right-aligned against the right edge.
		 */
		public void otherdisplay() {
			rectMode(CORNER);
			noFill();
			if (state == true) {
				fill(255);
			}
			strokeWeight(3);
			stroke(255);
			rect(x,y,boxWidth,boxHeight);
			fill(255);
			if(state==true) {
				fill(green);
			}
			textSize(12);
			textAlign(RIGHT,TOP);
			text(myText.toUpperCase(),x+boxWidth-margin,y+margin-2);
		}
	}

	/**
	 * Turns parsed rows into a grid: each record (row 1 onward) is a column in x, each of its
	 * fields a cell down y, typed by the header entry at the same index.
	 */
	class XYtable {

		String importedCells[][];
		calcColumn openX[];
		graphicCell displayCells[][];
		/**
		 * Columns are drawn only while their centre lies between windowMin and windowMax+100;
		 * originX starts at windowMin+scaleX = -100.
		 */
		int windowMin = -200;
		int windowMax;
		float scaleX;
		float scaleY;
		float originX;
		float originY;
		float vert;
		float hor;

		XYtable(String importedCells[][]) {
			windowMax = width;
			scaleX = 100;
			scaleY = 100;
			originX = windowMin+scaleX;
			originY = -65;
			this.importedCells = importedCells;
			// One display column per record, hence length minus the header; displayCells[i] sizes
			// itself from row i+1.
			displayCells = new graphicCell[this.importedCells.length-1][];
			openX = new calcColumn[this.importedCells.length-1];
			for (int i = 0; i <= displayCells.length-1; i++) {
				displayCells[i] = new graphicCell[this.importedCells[i+1].length];
			}
			load();
		}

		public void load() {
			for (int i = 0; i <= displayCells.length-1; i++) {
				openX[i] = new calcColumn(originX+i*scaleX,scaleX);
				for (int j = 0; j <= displayCells[i].length-1; j++) {
					// Cell i,j takes its value from record row i+1 and its type from header entry
					// j; x and y are overwritten by the first display call.
					displayCells[i][j] = new graphicCell(i,importedCells[i+1][j],importedCells[0][j], 20000, 0);
				}
			}
		}

		/**
		 * Positions are rebuilt each frame: vert adds half the previous width and half the current
		 * one, so resizing columns push their neighbours smoothly; e.g. widths 10 and 10 put
		 * centres at originX+5 and originX+15. hor does the same per cell.
		 */
		public void display() {
			// Column scaling and expansion + displays
			vert = originX;
			hor = originY;
			for (int i = 0; i <= displayCells.length-1; i++) {
				vert+= openX[i].colWidth/2; // Horizontal advancement
				openX[i].update(vert, openX[i].mouseDetect(), expand);
				// Stops at length-2, so the last field of each row gets no position or line.
				for (int j = 0; j <= displayCells[i].length-2; j++) {
					hor+= displayCells[i][j].cellHeight/2; // Vertical advancement
					// Only vissible objects, for more efficiency... anyway
					if (vert > windowMin && vert < windowMax+100) {
						displayCells[i][j].display(vert,hor);
						strokeWeight(1);
						stroke(255,(100+radians(rot)*155));
						// Connect the cells 
						if (j != 0 && i != displayCells.length-1) {

							if (togRot == true) {
								// While tilted, the matching field button decides the look:
								// selected fields get a value bar and lines thickening with rot;
								// others thin and fade as rot grows.
								for (int k = 0; k <= fields.length-1; k++) {
									if (fields[k].type.equals(displayCells[i][j].type)) {
										if (fields[k].state == true) {
											displayCells[i][j].valueBar();
											stroke(255,(100+radians(rot)*100));
											strokeWeight(1*radians(rot));
										}
										else {
											strokeWeight(1-radians(rot));
											stroke(255,(255-radians(rot)*200));
										}
									}
								}
							}
							// cellPoint uses scaleData as depth, so lines follow the bar tops; the
							// neighbour's scaleData is from its previous valueBar, since column
							// i+1 is drawn later in this frame.
							line(displayCells[i][j].cellPoint().x,displayCells[i][j].cellPoint().y, displayCells[i][j].cellPoint().z,
									displayCells[i+1][j].cellPoint().x, displayCells[i+1][j].cellPoint().y,displayCells[i+1][j].cellPoint().z);
						}											
					}
					hor+= displayCells[i][j].cellHeight/2;
				}
				vert+= openX[i].colWidth/2;
				// Each column starts again at the top.
				hor = originY;
			}
			strokeWeight(3);
			stroke(255);
			// Length grows with tilt, reaching about 1.57 times the width at rot 90.
			line(0,500,width*radians(rot),500);
		}
	}

	/**
	 * One column's centre and animated width; XYtable reads colWidth to space columns.
	 */
	class calcColumn {

		float vert;
		float colWidth;

		calcColumn(float vert, float width) {
			this.colWidth = width;
			this.vert = vert;
		}

		public boolean mouseDetect() {
			boolean inside = false;
			// screenX projects the edges through the current transform, so hover still matches
			// after tilt; only x is tested, so a column is hovered at any height.
			if (mouseX>screenX(vert-colWidth/2,0,0) && mouseX < screenX(vert+colWidth/2,0,0)) {
				inside = true;
			}
			return inside;
		}

		/**
		 * Starting at 100 with inc 10, the width moves 10 per frame and lands exactly on 200 when
		 * hovered or expanded, and on 10 otherwise.
		 */
		public void update(float vert, boolean mouseDetect, boolean colExpand) {
			this.vert = vert;
			// mouseOver and expand mechanism
			if (mouseDetect == true || colExpand == true) {
				if (colWidth < 200) {
					colWidth+=inc;
				}
			}
			else if(mouseDetect == false || colExpand == false) {
				if(colWidth > 10) {
					colWidth-=inc;
				}
			}
		}

		public void display() {
			fill(255);
			rectMode(CENTER);
			rect(vert,0,colWidth,colWidth);
			stroke(255,0,0);
			line(vert,0,vert,height);

		}
	}

	/**
	 * Toggle for one feature along the bottom; its height is boxHeight*scaleRot, so it rises from
	 * nothing as the grid tilts, and state selects whether that field's bars are drawn.
	 */
	class fieldButton {
		float x, y; 
		float boxWidth; 
		float boxHeight;
		String type;
		String tag;
		String myValue =""; 
		boolean state;

		fieldButton(float x, float y, float boxWidth, String type, String tag) {
			this.x = x;
			this.y = y;
			this.state = false;
			this.boxWidth = boxWidth;
			this.boxHeight = 50;
			this.type = type;
			this.tag =tag;
		}

		public void detectMouse() {
			float alteredHeight = boxHeight*scaleRot;
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=height-margin-alteredHeight && mouseY<=(height-margin-alteredHeight+boxHeight))) {
				cursor(HAND);
			}
		}

		public void mouseClick() {
			float alteredHeight = boxHeight*scaleRot;
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=height-margin-alteredHeight && mouseY<=(height-margin-alteredHeight+boxHeight))) {
				// Clicks arrive here whatever togRot is; at rot 0 the hit box still spans 50
				// pixels down from height-margin.
				state = !state;
			}
		}

		/**
		 * Filled by graphicCell.display with the hovered record's value, shown under the tag.
		 */
		public void insertValue(String text) {
			myValue = text;
		}

		public void display() {
			rectMode(CORNER);
			noFill();

			if (state == true) {
				fill(255);
			}
			strokeWeight(3);
			stroke(255);
			float alteredHeight = boxHeight*scaleRot;
			rect(x,height-margin-alteredHeight,boxWidth,alteredHeight);

			fill(255);
			if(state==true) {
				fill(green);
			}
			textSize(12);
			textAlign(LEFT,TOP);
			// Text is placed from height-alteredHeight so it rises with the box.
			text(tag.toUpperCase(),x+margin,height-alteredHeight);
			text(myValue,x+margin,height-alteredHeight+2*margin);


		}	
	}

	/**
	 * One field value of one record: keeps its animated size and current position, draws a time
	 * bar for type "id" or a small square otherwise, and can raise a value bar in z.
	 */
	class graphicCell {
		// Import raw data
		String data;
		String type; // A type variable is needeed for mapping 
		// Display data and change it depending on mouse location
		float x, y;
		/**
		 * Bar length from valueBar, also the depth cellPoint returns.
		 */
		float scaleData; // Display scaled data
		// Scaling
		float cellWidth = 100;
		float cellHeight = 100;
		// Know the column
		int column;

		String months[] = {"Jan", "Fev", "Mar", "Apr", "May","Jun", "Jul", "Aug", "Sep", "Out", "Nov", "Dez"};

		graphicCell(int column, String data, String type, float x, float y) {
			this.data = data;
			this.type = type;
			this.x = x;
			this.y = y;
			this.column = column;

		}
		public void display(float x, float y){ 
			// Asignar valores a las variables x, y  
			this.x = x;
			this.y = y;

			// Comprueba si hay algun mouse encima o si se activa la opcion expandir. Las 2 pueden hacer que las celulas incrementen su tama\u00f1o
			expansion(expand, mouseDetect());
			// While the cursor is within this cell's projected x span, button i-1 gets field i of
			// this record, so field 0 is not shown and each row needs at least 13 entries.
			if (columnDetect()) {
				for (int i = 1; i <= 12; i++) {
					fields[i-1].insertValue(XY.importedCells[column+1][i]);
				}
			}
			else {
				for (int i = 1; i <= 12; i++) {
				}
			}
			// Tipo de visualizaci\u00f3n para unix time
			if (type.equals("id")) {
				unixDisplay();
			}
			// Tipo de visualizaci\u00f3n para otro tipo de informaci\u00f3n
			if (!type.equals("id")) {
				simpleDisplay();
			}
		} 
		// M\u00E9tocos especificos. El mouse esta encima de la c\u00e9lula? 
		public boolean mouseDetect() {

			boolean inside = false;
			// Projected bounds on both axes; the x test projects at the cell's y and the y test at
			// its x.
			if (mouseX > screenX(x-cellWidth/2, y, 0) && mouseX < screenX(x+cellWidth/2, y,0) &&
					mouseY > screenY(x, y-cellHeight/2,0) && mouseY < screenY(x, y+cellHeight/2,0) 	) {
				inside = true;
			}
			return inside;
		}

		public boolean columnDetect() {
			boolean inside = false;
			if (mouseX > screenX(x-cellWidth/2, y, 0) && mouseX < screenX(x+cellWidth/2, y,0)
			) {
				inside = true;
			}
			return inside;
		}
		// Controlo de tama\u00f1os y expansiones
		public void expansion(boolean expand, boolean mouseOverRect) {
			// Si la opci\u00f3n expandir no esta activa YY la opcion de mouseOver es falsa
			if (expand == false && mouseOverRect == false) {
				// Entonces el tama\u00f1o del rectangulo (x,y) disminuye hasta 10
				if (cellWidth > 10) {
					cellWidth-=inc;
				}
				if (cellHeight > 10) {
					cellHeight-=inc;
				}
			}// Si la opcion expandir es verdadera o la por MouseOver tambi\u00E9n
			else if (expand == true || mouseOverRect == true) {
				// Entonces el tama\u00f1o del rectangulo (x,y) aumenta hasta 200
				if (cellWidth < 200) {
					cellWidth+=inc;
				}
				if (cellHeight < 200) {
					cellHeight+=inc;
				}
			}
		}

		/**
		 * Double.parseDouble throws NumberFormatException on non-numeric data.
		 */
		public double parseStrings() {
			return Double.parseDouble(data);
		}


		/**
		 * Depth is scaleData*radians(rot): all points lie flat at rot 0, and at 90 a full 50 bar
		 * reaches about 78.5.
		 */
		public PVector cellPoint() {
			return new PVector(x,y,scaleData*radians(rot));
		}

		public void simpleDisplay() {
			// Desenha o rectangulo
			fill(255); 
			noStroke();
			rectMode(CENTER);
			int fixedRectSize = 3;
			// Si el mouse detecta
			if (mouseDetect()) {
				fixedRectSize = 6;
			}
			rect(x,y,fixedRectSize,fixedRectSize);
			// Si el mouse detecta, muestra el texto
			if (cellWidth > 100 && mouseDetect() ) {

				celltext();
			}
		}

		/**
		 * Maps the value from a per-type range onto 0..50 and draws it as a z line scaled by tilt;
		 * e.g. pitch 100 gives 25, about 39.3 long at rot 90. Only the bottom is clamped, so pitch
		 * 400 gives 100.
		 */
		public void valueBar() {
			// Declaro todas las escalas de mapeo
			float lowerRange = 0;
			float higherRange = 50;
			float myNumber = parseFloat(data);

			// A type with no range below keeps 0.
			scaleData=0;
			if (type.equals("pitch")) {
				float maxPitch = 200;
				float minPitch = 0;
				scaleData = map(myNumber,minPitch,maxPitch,lowerRange,higherRange);
			}
			if (type.equals("amp")) {
				float maxAmp = (float)0.07;
				float minAmp = 0;
				scaleData = map(myNumber, minAmp, maxAmp, lowerRange, higherRange);
			}
			if (type.equals("brightness")) {
				float maxBrightness = (float) 0.1;
				float minBrightness = (float) 0.01;
				scaleData = map(myNumber, minBrightness, maxBrightness, lowerRange, higherRange);
			}
			if (type.equals("centroid")) {
				float maxCentroid =600;
				float minCentroid = 200;
				scaleData = map(myNumber, minCentroid, maxCentroid, lowerRange, higherRange);
			}
			if (type.equals("flatness")) {
				float maxFlatness =(float) 0.01;
				float minFlatness = (float)0.001;
				scaleData = map(myNumber, minFlatness, maxFlatness, lowerRange, higherRange);
			}
			if (type.equals("flux")) {
				float maxFlux =(float) 0.26;
				float minFlux = (float)0.14;
				scaleData = map(myNumber, minFlux, maxFlux, lowerRange, higherRange);
			}
			if (type.equals("kurtosis")) {
				float maxKurtosis = 2500;
				float minKurtosis = 100;
				scaleData = map(myNumber, minKurtosis, maxKurtosis, lowerRange, higherRange);
			}
			if (type.equals("rolloff")) {
				float maxRolloff =1000;
				float minRolloff = 250;
				scaleData = map(myNumber, minRolloff, maxRolloff, lowerRange, higherRange);
			}
			if (type.equals("skewness")) {
				float maxSkewness = 20;
				float minSkewness = -20;
				scaleData = map(myNumber, minSkewness, maxSkewness, lowerRange, higherRange);
			}

			if (type.equals("spread")) {
				float maxSpread = 1000;
				float minSpread = 550;
				scaleData = map(myNumber, minSpread, maxSpread, lowerRange, higherRange);
			}
			if (type.equals("zerocrossing")) {
				float maxZerocrossing = 10;
				float minZerocrossing = 1;
				scaleData = map(myNumber, minZerocrossing, maxZerocrossing, lowerRange, higherRange);
			}

			if (type.equals("irregularity")) {
				float maxIrregularity =(float)0.65;
				float minIrregularity = (float)0.2;
				scaleData = map(myNumber, minIrregularity, maxIrregularity, lowerRange, higherRange);
			}

			if (scaleData < 0) {
				scaleData = 0;
			}
			stroke(255,100);
			strokeWeight(1);
			line(x, y, 0, x, y, scaleData*radians(rot));

		} 

		/**
		 * A guide line runs from the cell to just above mid-screen, with the value right-aligned
		 * left of the cell and the type name at the left edge.
		 */
		public void celltext() {
			stroke(255,100);
			line(x, height/2-margin, x, y);
			noStroke();
			textSize(32);
			textAlign(RIGHT,BASELINE);
			int myMargin = 2;
			text(data,x-margin/2, height/2-margin*myMargin);
			textAlign(LEFT,BASELINE);
			text(type.toUpperCase(),10, height/2-margin*myMargin);
		} 

		/**
		 * Seconds become a Date in the default time zone; the hour sets a grey level that peaks at
		 * noon, e.g. hour 6 gives 127.5 and hour 18 about 115.9. Time bars extend toward negative
		 * z, opposite to value bars.
		 */
		public void unixDisplay() {
			// Barra e transformaci\u00f3n do parametro tiempo

			long myNumber = parseInt(data);

			// Date takes milliseconds, so seconds are multiplied by 1000.
			Date d = new Date( myNumber * 1000L);

			// getMonth() is zero-based
			String month = months[d.getMonth()];
			// getYear counts from 1900; hours, minutes and seconds are not zero-padded, e.g.
			// 9:5:3.
			String myDate = d.getDate()+" "+month+" "+ (1900+d.getYear())+"\n"
			+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds();

			// Barra depende das horas 


			int timeOfDay = d.getHours();
			float colourInterval = 0;
			if (timeOfDay < 12) {
				colourInterval = map(timeOfDay,0,12,0,255);
			}
			if (timeOfDay >= 12) {
				colourInterval = map(timeOfDay,12,23,255,0);
			}
			stroke(colourInterval);
			strokeWeight(10);
			float scaledColour = map(colourInterval,0,255,0,100);
			line(x, y, 0, x, y, -scaledColour*radians(rot));

			noStroke();

			fill(colourInterval);
			rectMode(CENTER);
			rect(x,y,10,10);
			// Si el ancho de la c\u00e9lula es mayor a 100, entonces
			if (cellWidth > 100 && mouseDetect() ) {

				unixText(myDate, colourInterval);
			}
		}

		/**
		 * Thick stub rising 3/5 of the cell height with the date centred above; at height 200 the
		 * stub reaches y-120 and the text sits at y-160.
		 */
		public void unixText(String myDate, float colourInterval) {


			// Dibuja una linea que conecta el cuadrado con texto
			stroke(colourInterval);
			float myStrokeWeight = 10;
			strokeWeight(myStrokeWeight);
			line(x, y, x, y-3*cellHeight/5);

			noStroke();
			fill(colourInterval);
			textAlign(CENTER,CENTER);
			pushMatrix();
			textSize(24);

			text(myDate,x, y-cellHeight+2*20);
			popMatrix();

		}
	}

	/**
	 * Source button; an unknown key leaves label and address null.
	 */
	class loadDB {
		float x, y; 
		float boxWidth; 
		float boxHeight;
		String db;
		String myText;
		String myPHP;
		boolean state;

		loadDB(float x, float y, float boxWidth, String db) {
			this.x = x;
			this.y = y;
			this.boxWidth = boxWidth;
			this.boxHeight = 30;
			this.db = db;

			if (this.db.equals("oliveiraMonteiro")) {
				myText ="Rua Oliveira Monteiro";
			}
			if (this.db.equals("oliveiraMonteiro")) {
				myPHP ="http://urb-data.example/URB/xydump/oliv_xy_dump.php";

			}
			if (this.db.equals("saBandeira")) {
				myText ="Rua S\u00e1 da Bandeira";

			}
			if (this.db.equals("saBandeira")) {
				myPHP ="http://urb-data.example/URB/xydump/sa_xy_dump.php";
			}
			if (this.db.equals("casaMusica")) {
				myText ="Casa da M\u00fasica";

			}
			if (this.db.equals("casaMusica")) {
				myPHP ="http://urb-data.example/URB/xydump/casa_xy_dump.php";
			}
			if (this.db.equals("largoCarvalhido")) {
				myText ="Largo do Carvalhido";
			}
			if (this.db.equals("largoCarvalhido")) {
				myPHP ="http://urb-data.example/URB/xydump/largo_xy_dump.php";
			}
		}


		public void detectMouse() {

			// Hovering writes a prompt to the left of the box.
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				cursor(HAND);
				loadText();
			}
		}

		public void mouseClick() {
			if ((mouseX>=x && mouseX<=(x+boxWidth) && mouseY>=y && mouseY<=(y+boxHeight))) {
				
				// Radio behaviour: every source is cleared before this one is marked.
				for (int i = 0; i <= DBS.length-1; i++) {
					DBS[i].state = false;
				}
				
				state = true;
				// The read runs inside the mouse handler, so the frame waits for it; nr is reset
				// afterwards so the counter restarts toward the new nrtbl.
				loadData(myPHP, myText);
				nr = 0;
			}
		}
		public void display() {

			rectMode(CORNER);
			noFill();
			if (state == true) {
				fill(255);
			}
			strokeWeight(3);
			stroke(255);
			rect(x,y,boxWidth,boxHeight);
			fill(255);
			if(state==true) {
				fill(green);
			}
			textSize(12);
			textAlign(LEFT,TOP);
			text(myText.toUpperCase(),x+margin,y+margin-2);
			noFill();		
			noStroke();
		}

		public void loadText() {
			textSize(12);
			textAlign(RIGHT,TOP);
			text("LOAD RECORS FROM \u2014",x-margin,y+margin-2);
		}
	}

	/**
	 * Starts the sketch by class name, appending any command-line arguments.
	 */
	static public void main(String args[]) {
		String[] appletArgs = new String[] { "URBXY" };
		if (args != null) {
			PApplet.main(concat(appletArgs, args));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
