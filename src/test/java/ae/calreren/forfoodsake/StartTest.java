/*
 * Launches each launcher activity once through Host, checks one detail of its first screen, and
 * hands the activity to Host.screen under a name. NATIVE graphics mode makes Robolectric draw real
 * pixels, which a screenshot needs.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The two launcher entries as a user starts them; each prints its texts and writes its screen to
 * target/screens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	@Test
	public void mainActivity2() throws Exception {
		MainActivity2 a = Host.launch(MainActivity2.class).get();
		Spinner nationality = (Spinner) a.findViewById(R.id.spNationality);
		// A fresh form preselects Malaysia.
		assertEquals("Malaysia", nationality.getSelectedItem());
		Host.screen(a, "MainActivity2");
	}

	@Test
	public void mainActivity() throws Exception {
		MainActivity a = Host.launch(MainActivity.class).get();
		assertNotNull((EditText) a.findViewById(R.id.et_full_name));
		Host.screen(a, "MainActivity");
	}
}
