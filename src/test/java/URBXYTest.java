/*
 * Drives the sketch's setup(), mouseReleased(), rotation(), parser() and move buttons directly,
 * then checks the fields they leave behind. A fresh sketch is set up before each test, on a 1280
 * by 800 display. The data server is started once for the whole class and stopped after it. Clicks
 * are faked by placing the mouse just inside a control and calling the release handler.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PFont;

// Runs the sketch's own setup() and handlers under Xvfb, with only the renderer calls that need OpenGL stood in.
public class URBXYTest {
	/**
	 * size() only records the dimensions, so layout in setup() still has a real width and height
	 * to work with.
	 */
	static class Sketch extends URBXY {
		public void size(int w, int h, String renderer) {
			width = w;
			height = h;
		}
		public void background(int rgb) {
		}
		public void smooth() {
		}
		public void textFont(PFont font) {
		}
	}

	static Process dataServer;
	URBXY sketch;

	// The URB data server stand-in, reached as the sketch reaches it: through Java's proxy setting.
	@BeforeClass
	public static void startDataServer() throws Exception {
		// Runs the stub as a single-file source program. Port 0 lets the OS pick a free port, and
		// stderr is merged into stdout so the first line can be read.
		dataServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/UrbData.java", "0").redirectErrorStream(true).start();
		// Blocks until the stub prints its start line, which it does only after the server is
		// listening.
		String started = new BufferedReader(new InputStreamReader(dataServer.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", started.split(" ")[5].replace(",", ""));
	}

	@AfterClass
	public static void stopDataServer() {
		dataServer.destroy();
	}

	@Before
	public void start() {
		sketch = new Sketch();
		// Set before setup(), which the 1280 width check shows is sized from displayWidth.
		sketch.displayWidth = 1280;
		sketch.displayHeight = 800;
		sketch.setup();
	}

	void click(float x, float y) {
		// The +5 offset puts the point inside a control whose top-left corner is at (x, y). The
		// float coordinates are truncated first.
		sketch.mouseX = (int) x + 5;
		sketch.mouseY = (int) y + 5;
		sketch.mouseReleased();
	}

	@Test
	public void setupJoinsTheButtonsAndViews() {
		assertEquals(1280, sketch.width);
		assertEquals(12, sketch.fields.length);
		String[] tags = {"pitch", "amp", "bright", "centroid", "flatness", "flux", "kurtosis", "rolloff", "skewness", "spread", "0 cross", "irregular"};
		for (int i = 0; i < 12; i++) {
			assertEquals(sketch.boxType[i], sketch.fields[i].type);
			assertEquals(tags[i], sketch.fields[i].tag);
			// The first field starts at the margin, and each later field starts where the previous
			// one ends.
			assertEquals(i == 0 ? sketch.margin : sketch.fields[i-1].x + sketch.fields[i-1].boxWidth, sketch.fields[i].x, 0.01);
		}
		assertTrue(sketch.fields[11].x + sketch.fields[11].boxWidth <= sketch.width - sketch.margin);
		String[][] places = {{"Rua Oliveira Monteiro", "oliv"}, {"Rua S\u00e1 da Bandeira", "sa"},
				{"Casa da M\u00fasica", "casa"}, {"Largo do Carvalhido", "largo"}};
		for (int i = 0; i < 4; i++) {
			assertEquals(places[i][0], sketch.DBS[i].myText);
			assertEquals("http://urb-data.example/URB/xydump/" + places[i][1] + "_xy_dump.php", sketch.DBS[i].myPHP);
		}
		assertEquals("SWITCH VIEW", sketch.switchView.myText);
		assertEquals("<< MOVE BACKWARD", sketch.backward.myText);
		assertEquals("MOVE FORWARD >>", sketch.forward.myText);
	}

	@Test
	public void aPlaceButtonLoadsThatPlacesRecords() throws Exception {
		click(sketch.DBS[0].x, sketch.DBS[0].y);
		click(sketch.DBS[1].x, sketch.DBS[1].y);
		assertEquals("Rua S\u00e1 da Bandeira", sketch.tbl);
		List<String> records = Files.readAllLines(Paths.get("stubs/records/sa.txt"));
		// The count equals the file's lines, so the header row is not counted.
		assertEquals(records.size(), sketch.nrtbl);
		assertEquals(records.size(), sketch.XY.displayCells.length);
		assertArrayEquals(("id;" + String.join(";", sketch.boxType) + ";").split(";", -1), sketch.XY.importedCells[0]);
		assertArrayEquals(records.get(14).split(";", -1), sketch.XY.importedCells[15]);
		assertTrue(sketch.dataloaded);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 1, sketch.DBS[i].state);
		}
		String port = System.getProperty("http.proxyPort");
		// The socket binds a free port and closes it, leaving a port where connections are
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			click(sketch.DBS[2].x, sketch.DBS[2].y); // with the data server out of reach
		} finally {
			// Restored in finally so later tests still reach the server.
			System.setProperty("http.proxyPort", port);
		}
		// A failed load still records the clicked place, but with a count of 0.
		assertEquals("0 records from Casa da M\u00fasica", sketch.nrtbl + " records from " + sketch.tbl);
		assertFalse(sketch.dataloaded);
	}

	@Test
	public void switchViewTiltsTheTableAndBack() {
		click(sketch.switchView.x, sketch.switchView.y);
		assertTrue(sketch.togRot);
		// The 100 calls exceed the 90 one-degree steps needed, which shows rot stops at 90.
		for (int i = 0; i < 100; i++) {
			sketch.rotation();
		}
		assertEquals(90, sketch.rot);
		click(sketch.switchView.x, sketch.switchView.y);
		assertFalse(sketch.togRot);
		sketch.rotation();
		assertEquals(89, sketch.rot);
		for (int i = 0; i < 100; i++) {
			sketch.rotation();
		}
		assertEquals(0, sketch.rot);
	}

	@Test
	public void aFeatureButtonIsPickedWhereItHasRisen() {
		float risen = sketch.height - sketch.margin - 50;
		click(sketch.fields[1].x, risen);
		assertFalse("the flat view has no feature buttons up there", sketch.fields[1].state);
		// draw() is never run here, so the tilt it would compute is set by hand.
		sketch.scaleRot = 1; // what draw() makes of rot at 90 degrees
		click(sketch.fields[1].x, risen);
		for (int i = 0; i < 12; i++) {
			assertEquals(i == 1, sketch.fields[i].state);
		}
		click(sketch.fields[1].x, risen);
		assertFalse(sketch.fields[1].state);
	}

	@Test
	public void theMoveButtonsPanTheTable() {
		// A header and two records give XY a table to pan.
		sketch.parser(new String[] {"id;pitch;", "1400225009;50.83;", "1400230217;96.05;"});
		float originX = sketch.XY.originX;
		sketch.mouseX = (int) sketch.forward.x + 5;
		sketch.mouseY = (int) sketch.forward.y + 5;
		// Both handlers are called, but only the button under the mouse acts. Forward takes 30 off
		// originX.
		sketch.forward.moveForward();
		sketch.backward.moveBackward();
		assertEquals(originX - 30, sketch.XY.originX, 0);
		sketch.mouseX = (int) sketch.backward.x + 5;
		sketch.forward.moveForward();
		sketch.backward.moveBackward();
		sketch.backward.moveBackward();
		assertEquals(originX + 30, sketch.XY.originX, 0);
		// With the mouse away from both buttons, neither one moves the table.
		sketch.mouseY = 5;
		sketch.forward.moveForward();
		sketch.backward.moveBackward();
		assertEquals(originX + 30, sketch.XY.originX, 0);
	}
}
