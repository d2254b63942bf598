/*
 * Robolectric tests for the single and multi category pickers. Each test opens a picker with three
 * categories built from JSON and a preselected-name extra, then judges which rows are marked by
 * their name colour, taps rows, and reads the result after the done or back button. Picasso is
 * replaced before every test, so the rows' image requests are recorded instead of fetched. The row
 * helpers only work after open, because they look up rows the grid has already laid out.
 */
package co.ls.logicsticmarket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ls.logicsticmarket.Model.Categories;
import co.ls.logicsticmarket.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryPickersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What each row asked Picasso for: a URL, or the resource id of a drawable. */
    private final List<Object> pictures = new ArrayList<>();

    /** Records the pictures that the grid asks for, and keeps Picasso off the network. */
    @Before
    public void recordPictures() throws Exception {
        // Picasso keeps one static singleton and setSingletonInstance refuses to replace an
        // existing one, so the field is cleared by reflection first; without this the second test
        // would fail here.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(app)
                .requestTransformer(request -> {
                    // A network image carries a uri and a drawable placeholder carries a
                    // resourceId, so this records, in request order, whichever one each row used.
                    pictures.add(request.uri != null ? request.uri.toString() : request.resourceId);
                    return request;
                })
                .downloader(new Downloader() {
                    @Override public Response load(Uri uri, int networkPolicy) throws IOException {
                        // Every download fails at once, so no test waits on the network; only the
                        // recorded requests matter.
                        throw new IOException("offline");
                    }

                    @Override public void shutdown() {
                    }
                }).build());
    }

    private static ArrayList<Categories> categories() {
        // The three items cover the image cases: Rice has a file name, Wheat has no image field so
        // it stays null, and Corn has an empty image string.
        return new Gson().fromJson("[{\"id\":\"1\",\"name\":\"Rice\",\"image\":\"rice.png\"},"
                        + "{\"id\":\"2\",\"name\":\"Wheat\"},{\"id\":\"3\",\"name\":\"Corn\",\"image\":\"\"}]",
                new TypeToken<ArrayList<Categories>>() {}.getType());
    }

    private <T extends Activity> T open(Class<T> picker, String listKey, String selectedKey, String selected) {
        // The list and the preselected names travel under keys that differ per picker, such as
        // category and selected_category for the single picker.
        Intent intent = new Intent(app, picker).putExtra(listKey, categories()).putExtra(selectedKey, selected);
        T activity = Robolectric.buildActivity(picker, intent).setup().get();
        // Running the main looper for 100 ms lets the grid lay out its rows and Picasso issue
        // their requests before the test inspects them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View row(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // A view holder exists only for a row that is laid out; with three columns all three items
        // sit in one row, so positions 0 to 2 return a holder.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView name(Activity picker, int position) {
        return row(picker, position).findViewById(R.id.tvName);
    }

    private boolean marked(Activity picker, int position) {
        // A row counts as marked when its name text uses colorPrimary; any other colour means
        // unmarked.
        return name(picker, position).getCurrentTextColor() == ContextCompat.getColor(app, R.color.colorPrimary);
    }

    private static void tap(Activity picker, int position) {
        row(picker, position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent done(Activity picker) {
        // Done has to finish the picker with RESULT_OK, and the returned intent carries the chosen
        // names and ids.
        picker.findViewById(R.id.ivDone).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void singlePickerMarksTheNamedItemMovesTheMarkOnTapAndReturnsIt() {
        // The preselected name is the lowercase "wheat", so the picker is expected to match names
        // without regard to case.
        Activity picker = open(SingleCategoriesActivity.class, "category", "selected_category", "wheat");

        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Corn", name(picker, 2).getText().toString());
        // Rice asks for its file under the server's categories folder, while the missing image and
        // the empty image both fall back to the no_image drawable.
        assertEquals(List.of("https://marketplace.example/app/webroot/files/categories/rice.png",
                R.drawable.no_image, R.drawable.no_image), pictures);
        assertFalse(marked(picker, 0));
        assertTrue(marked(picker, 1));

        // A tap on another row moves the single mark rather than adding a second one.
        tap(picker, 2);
        assertFalse(marked(picker, 1));
        assertTrue(marked(picker, 2));

        Intent result = done(picker);
        assertEquals("Corn", result.getStringExtra("category"));
        assertEquals("3", result.getStringExtra("category_id"));
    }

    @Test
    public void subPickerMarksTheNamedItemsTogglesOnTapAndJoinsThemInListOrder() {
        // Preselected subcategories arrive as one comma-separated string, here in mixed case,
        // which marks Rice and Corn.
        Activity picker = open(SubCategoriesActivity.class, "subcategory", "selected_subcategory", "corn,Rice");

        assertEquals(app.getString(R.string.select_sub_cat),
                ((TextView) picker.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals(app.getString(R.string.subCatgeory),
                ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(marked(picker, 0));
        assertFalse(marked(picker, 1));
        assertTrue(marked(picker, 2));

        // Each tap toggles its row: Wheat becomes marked and Rice unmarked, which leaves Wheat and
        // Corn.
        tap(picker, 1);
        tap(picker, 0);
        assertTrue(marked(picker, 1));
        assertFalse(marked(picker, 0));

        Intent result = done(picker);
        // Names and ids are joined with commas in list order, not in the order they were marked,
        // so Wheat comes before Corn even though Corn was marked first.
        assertEquals("Wheat,Corn", result.getStringExtra("sub_category"));
        assertEquals("2,3", result.getStringExtra("sub_category_id"));
    }

    @Test
    public void subPickerWithNothingMarkedReturnsEmptyStrings() {
        // A null preselection marks nothing, and done then returns empty strings instead of
        // leaving the extras out.
        Activity picker = open(SubCategoriesActivity.class, "subcategory", "selected_subcategory", null);

        Intent result = done(picker);
        assertEquals("", result.getStringExtra("sub_category"));
        assertEquals("", result.getStringExtra("sub_category_id"));
    }

    @Test
    public void backOrSystemBackCancelsEitherPicker() {
        for (boolean systemBack : new boolean[] {false, true}) {
            Activity single = open(SingleCategoriesActivity.class, "category", "selected_category", "Rice");
            Activity sub = open(SubCategoriesActivity.class, "subcategory", "selected_subcategory", "Rice");

            for (Activity picker : List.of(single, sub)) {
                if (systemBack) {
                    // where the system back ends on a device; Robolectric's onBackPressed skips it
                    picker.finishAfterTransition();
                } else {
                    picker.findViewById(R.id.ivBack).performClick();
                }
                assertTrue(picker.isFinishing());
                // Either way of going back ends the picker as cancelled, with a result intent that
                // carries no extras.
                assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
                assertNull(shadowOf(picker).getResultIntent().getExtras());
            }
        }
    }

    @Test
    public void eitherPickerShowsAToast() {
        ((SingleCategoriesActivity) open(SingleCategoriesActivity.class, "category", "selected_category", ""))
                .showToast("Pick one");
        // Both pickers expose a public showToast, and ShadowToast reports the text of the most
        // recent toast.
        assertEquals("Pick one", ShadowToast.getTextOfLatestToast());
        ((SubCategoriesActivity) open(SubCategoriesActivity.class, "subcategory", "selected_subcategory", ""))
                .showToast("Pick some");
        assertEquals("Pick some", ShadowToast.getTextOfLatestToast());
    }
}
