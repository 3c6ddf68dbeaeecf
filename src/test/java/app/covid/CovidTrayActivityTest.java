package app.covid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CovidTrayActivityTest {
    private static CovidTrayActivity.ItemHolder row(CovidTrayActivity a, int i) {
        return (CovidTrayActivity.ItemHolder) a.list.getChildAt(i).getTag();
    }

    @Test
    public void startsOnTheOverview() throws Exception {
        CovidTrayActivity a = Robolectric.setupActivity(CovidTrayActivity.class);
        assertEquals("Stay Home - Stay Safe", row(a, 1).label.getText());
        assertEquals(R.drawable.qr, shadowOf(row(a, 1).image.getDrawable()).getCreatedFromResId());
    }
}
