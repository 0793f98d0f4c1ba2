package com.allario.engarmdict;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.allario.dictlib.AppScreen;
import com.allario.dictlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app on a phone screen (-Dlarge=true: 1280dp wide), types each query of
 * -Dquery (comma-separated) into the search box, presses Enter, and prints what the screen shows.
 * Saves a picture of the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("large"))
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
		AppScreen screen = new AppScreen();
		for (String query : System.getProperty("query", "").split(",")) {
			System.out.println("== " + query);
			screen.type(query);
			for (String row : screen.suggestions())
				System.out.println("  " + row);
			System.out.println("  did you mean shown: " + screen.shown(R.id.didYouMean)
					+ ", no suggestion shown: " + screen.shown(R.id.noSuggestion));
			screen.enter();
			System.out.println("  translation: " + screen.html());
		}
		View root = screen.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/screen.png");
	}
}
