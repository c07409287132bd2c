/*
 * Drives the settings editors the way a user would. Each test opens SettingActivity, taps a row,
 * follows the activity it starts and works with that screen, then checks the stored preferences by
 * their raw key names along with what the screens show. Helpers cover the shared steps: choosing a
 * colour in the latest alert dialog, a gallery pick followed by the crop screen, and reading one
 * pixel from an ImageView's bitmap. Because follow consumes started intents, openFromSettings
 * keeps the SettingActivity controller in a field, so tests can pause and resume it to check the
 * preview after a choice.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.standlib.crop.CropImageActivity;

import epoch.zip.lock.emoji.activity.PendantPreviewActivity;
import epoch.zip.lock.emoji.activity.SelectBackgroundActivity;
import epoch.zip.lock.emoji.activity.SetDateTimeActivity;
import epoch.zip.lock.emoji.activity.SetMyPhotoActivity;
import epoch.zip.lock.emoji.activity.SetNameActivity;
import epoch.zip.lock.emoji.activity.SetPhotosActivity;
import epoch.zip.lock.emoji.activity.SetThemeActivity;
import epoch.zip.lock.emoji.activity.SettingActivity;
import epoch.zip.lock.emoji.activity.ZipperPreviewActivity;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.ScreenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest extends AppTestSupport {

    /**
     * Null in tests that use launch instead of openFromSettings.
     */
    private ActivityController<SettingActivity> settings;

    /** Opens SettingActivity and, through the given row, the screen behind it. */
    private <T extends Activity> T openFromSettings(int row, Class<T> type) {
        // Every call builds a new SettingActivity, so the field always holds the one behind the
        // screen just opened.
        settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        settings.get().findViewById(row).performClick();
        return follow(settings.get(), type).get();
    }

    private <T extends Activity> T openFromTheme(int row, Class<T> type) {
        // Reached through the settings row, so the theme screen is opened the same way a user
        // would open it.
        SetThemeActivity theme = openFromSettings(R.id.rel_setTheme, SetThemeActivity.class);
        theme.findViewById(row).performClick();
        return follow(theme, type).get();
    }

    /** Taps the colour picker's swatch of that colour and OK. */
    private static void pickColour(int color) {
        // Relies on the colour picker being the latest alert dialog and on each swatch carrying
        // its colour int as its view tag.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).findViewWithTag(color).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any main-thread work the OK button posted before the test reads the stored values.
        idle();
    }

    /** Answers the gallery pick with the picture, then runs the crop screen it asks for. */
    private static void pickAndCrop(Activity screen, Uri picture) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The first request must be the gallery pick; it is answered with RESULT_OK and the
        // picture as the intent data.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request must follow the pick directly, with request code 203.
        assertEquals(203, crop.requestCode);
        // The crop activity really runs, so the screen receives that activity's own result code
        // and intent.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static int pixel(ImageView view, int x, int y) {
        // Expects the view to hold a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void zipperChoiceIsStoredAndShownInTheSettingsPreview() {
        ZipperPreviewActivity zippers = openFromSettings(R.id.rel_setZipper, ZipperPreviewActivity.class);
        RecyclerView grid = zippers.findViewById(R.id.zipper_recyclerview);
        // There are 40 zipper choices; tapping position 12 stores it under both the image key and
        // the position key and then closes the screen.
        assertEquals(40, grid.getAdapter().getItemCount());
        tapItem(grid, 12, R.id.zip_thumbnail);
        assertEquals("Zipper Set Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(12, prefs().getInt("prf_zipper_img", -1));
        assertEquals(12, prefs().getInt("zipperPOS", -1));
        assertTrue(zippers.isFinishing());

        // Pause and resume so SettingActivity's resume path redraws the preview from the stored
        // choice.
        settings.pause().resume();
        ImageView preview = settings.get().findViewById(R.id.imgZipperPreview);
        // Robolectric records which resource a drawable was created from, so the preview is
        // matched against the icon id at index 12.
        assertEquals((int) AppResources.ZIPPER_ICONS[12], shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pendantChoiceIsStoredAndShownInTheSettingsPreview() {
        PendantPreviewActivity pendants = openFromSettings(R.id.rel_setPendent, PendantPreviewActivity.class);
        RecyclerView grid = pendants.findViewById(R.id.zipper_recyclerview);
        assertEquals(25, grid.getAdapter().getItemCount());
        tapItem(grid, 7, R.id.zip_thumbnail);
        assertEquals("Pendant Set Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs().getInt("prf_pendant_img", -1));
        assertEquals(7, prefs().getInt("pendentPOS", -1));
        // The pendant screen must write only its own keys and leave the zipper position absent.
        assertFalse(prefs().contains("zipperPOS"));

        settings.pause().resume();
        ImageView preview = settings.get().findViewById(R.id.imgPendentPreview);
        assertEquals((int) AppResources.PENDANT_ICONS[7], shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void themeColourIsStoredAndBecomesTheBackgroundMode() {
        // Gallery and image modes are switched on first, so the test proves that choosing a colour
        // turns both of them off.
        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_set_bg_img", true).commit();
        SetThemeActivity theme = openFromSettings(R.id.rel_setTheme, SetThemeActivity.class);
        // Before any colour has been chosen, the swatch shows white.
        assertEquals(Color.WHITE, pixel(theme.findViewById(R.id.img_SelColor), 15, 15));
        theme.findViewById(R.id.rel_SetColor).performClick();
        pickColour(Color.RED);

        // A colour choice sets three flags: colour on, gallery off and built-in image off.
        assertEquals(Color.RED, prefs().getInt("set_BG_color", 0));
        assertTrue(prefs().getBoolean("prf_bg_color", false));
        assertFalse(prefs().getBoolean("prf_gallery_img", true));
        assertFalse(prefs().getBoolean("prf_set_bg_img", true));
        assertEquals(Color.RED, pixel(theme.findViewById(R.id.img_SelColor), 15, 15));
    }

    @Test
    public void builtInBackgroundsLoadAllSixteenAndATapStoresTheImageMode() throws Exception {
        prefs().edit().putBoolean("prf_bg_color", true).commit();
        SelectBackgroundActivity backgrounds = openFromTheme(R.id.rel_setWall, SelectBackgroundActivity.class);
        GridView grid = backgrounds.findViewById(R.id.gvBackground);
        // The backgrounds load off the main thread; waitFor keeps running the looper until the
        // adapter has been set.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(16, grid.getAdapter().getCount());
        // Having no null entries means every one of the sixteen bitmaps decoded.
        assertFalse(AppResources.BITMAPS.contains(null));

        // Tapping position 9 stores index 9, switches to the built-in image mode, turns colour off
        // and closes the screen.
        grid.performItemClick(null, 9, 9);
        assertEquals(9, prefs().getInt("prf_bg_img", -1));
        assertTrue(prefs().getBoolean("prf_set_bg_img", false));
        assertFalse(prefs().getBoolean("prf_bg_color", true));
        assertTrue(backgrounds.isFinishing());
    }

    @Test
    public void leavingTheBackgroundsWhileTheyLoadTakesTheDialogAwayAndTheLoadStillFillsTheList() {
        List<Runnable> loads = new ArrayList<>();
        // The tasks are queued instead of run, so the loads are still pending while the activity
        // is torn down.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<SelectBackgroundActivity> backgrounds =
                Robolectric.buildActivity(SelectBackgroundActivity.class, new Intent(app, SelectBackgroundActivity.class)).setup();
        // The latest dialog at this point is the wait dialog the screen shows while loading.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Tearing the activity down must close the dialog even though loading has not finished.
        backgrounds.pause().stop().destroy();
        assertFalse(wait.isShowing());

        // Running the held loads afterwards must still fill the shared cache with all sixteen,
        // even though the activity is gone.
        loads.forEach(Runnable::run);
        idle();
        assertEquals(16, AppResources.BITMAPS.size());
    }

    @Test
    public void ownPhotoIsCroppedToNineBySixteenKeptAndStoredAsGalleryMode() throws Exception {
        SetMyPhotoActivity myPhoto = openFromTheme(R.id.txtViewSetMyPhoto, SetMyPhotoActivity.class);
        myPhoto.findViewById(R.id.btn_setMyPhoto).performClick();
        // A 900 by 900 square picture, so the crop has to cut it to a portrait shape.
        pickAndCrop(myPhoto, writePicture("gallery.png", Color.GREEN, 900, 900));

        String kept = prefs().getString("prf_my_photo_uri", "");
        // The chosen picture is kept in the app's private files, so the stored path starts with
        // the files directory.
        assertTrue(kept.startsWith(app.getFilesDir().getPath()));
        Bitmap photo = BitmapFactory.decodeFile(kept);
        // Nine by sixteen at full height: 900 * 9 / 16 = 506.25, kept as 506 pixels wide.
        assertEquals(506, photo.getWidth());
        assertEquals(900, photo.getHeight());
        // The own photo is the gallery mode, so the other two background modes are turned off.
        assertTrue(prefs().getBoolean("prf_gallery_img", false));
        assertFalse(prefs().getBoolean("prf_set_bg_img", true));
        assertFalse(prefs().getBoolean("prf_bg_color", true));
    }

    @Test
    public void aCropErrorShowsTheToastAndStoresNothing() throws Exception {
        SetMyPhotoActivity myPhoto = launch(SetMyPhotoActivity.class, new Intent(app, SetMyPhotoActivity.class));
        myPhoto.findViewById(R.id.btn_setMyPhoto).performClick();
        Intent pick = shadowOf(myPhoto).getNextStartedActivityForResult().intent;
        // The pick is answered normally; the crop answer that follows carries result code 204 and
        // no data.
        shadowOf(myPhoto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(writePicture("p.png", Color.RED, 90, 160)));
        shadowOf(myPhoto).receiveResult(shadowOf(myPhoto).getNextStartedActivityForResult().intent, 204, null);
        // The error must end in this toast and leave the photo key absent.
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("prf_my_photo_uri"));
    }

    @Test
    public void dateAndTimeSwitchFontAndColourAreStored() {
        SetDateTimeActivity dateTime = openFromSettings(R.id.rel_setDateAndTime, SetDateTimeActivity.class);
        SwitchCompat show = dateTime.findViewById(R.id.switch_Datesetting);
        // Each tap on the switch flips the stored status text between on and off.
        show.performClick();
        assertEquals("on", prefs().getString("prf_date_time_status", ""));
        show.performClick();
        assertEquals("off", prefs().getString("prf_date_time_status", ""));

        dateTime.findViewById(R.id.rel_DateTimeFont).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.lvFont);
        assertEquals(AppResources.FONT_PATHS.length, list.getAdapter().getCount());
        // Row 13's view is built straight from the adapter to check that it is drawn in its own
        // font.
        TextView row = (TextView) list.getAdapter().getView(13, null, list);
        assertNotEquals(Typeface.DEFAULT, row.getTypeface());
        list.performItemClick(null, 13, 13);
        // The date font is stored as an index, which is how LockscreenViewService looks it up in
        // FONT_PATHS.
        assertEquals(13, prefs().getInt("datefontName", -1));
        // Choosing a font also closes the font dialog.
        assertFalse(fonts.isShowing());

        dateTime.findViewById(R.id.rel_SetColor).performClick();
        pickColour(Color.WHITE);
        assertEquals(Color.WHITE, prefs().getInt("set_color", 0));
    }

    @Test
    public void aStoredDateColourOfZeroBecomesWhite() {
        // A stored colour of 0 must not remain: opening the screen rewrites it to white and shows
        // white.
        prefs().edit().putInt("set_color", 0).commit();
        SetDateTimeActivity dateTime = launch(SetDateTimeActivity.class, new Intent(app, SetDateTimeActivity.class));
        assertEquals(Color.WHITE, prefs().getInt("set_color", 0));
        assertEquals(Color.WHITE, ((ColorDrawable) dateTime.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    @Test
    public void nameDialogFontAndColourAreStored() {
        SetNameActivity name = openFromSettings(R.id.rel_NameSetting, SetNameActivity.class);
        ((SwitchCompat) name.findViewById(R.id.switch_NameSetting)).performClick();
        assertEquals("on", prefs().getString("prf_is_set_", ""));

        name.findViewById(R.id.rel_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Alice");
        // OK stores the typed name and shows it at once; a freshly launched screen then reads it
        // back from storage.
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Alice", prefs().getString("display_name", ""));
        assertEquals("Alice", ((TextView) name.findViewById(R.id.txt_Name)).getText().toString());
        SetNameActivity reopened = launch(SetNameActivity.class, new Intent(app, SetNameActivity.class));
        assertEquals("Alice", ((TextView) reopened.findViewById(R.id.txt_Name)).getText().toString());

        name.findViewById(R.id.rel_SetName).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        // An empty entry stores the text Name instead of an empty string.
        assertEquals("Name", prefs().getString("display_name", ""));

        name.findViewById(R.id.rel_SetNameFont).performClick();
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.lvNameFont);
        assertEquals(AppResources.FONT_PATHS.length, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 4, 4);
        // Unlike the date font, the name font is stored as the asset path itself.
        assertEquals(AppResources.FONT_PATHS[4], prefs().getString("namefontName", ""));

        name.findViewById(R.id.rel_SetNameColor).performClick();
        pickColour(Color.RED);
        assertEquals(Color.RED, prefs().getInt("set_name_color", 0));
    }

    @Test
    public void theKeyboardIsReportedWhenItTakesRoomFromTheScreen() {
        SetNameActivity name = launch(SetNameActivity.class, new Intent(app, SetNameActivity.class));
        ScreenHelper screen = ScreenHelper.getInstance(app);
        // With the layout untouched, no keyboard is reported.
        assertFalse(screen.isKeyboardVisible(name));
        View content = name.findViewById(android.R.id.content);
        // Shrinking the content 300 pixels below its full height takes the room a keyboard would
        // take, which the helper must now report.
        content.layout(0, 0, content.getWidth(), content.getHeight() - 300);
        assertTrue(screen.isKeyboardVisible(name));
    }

    @Test
    public void photosAreCroppedSquareMaskedByTheFrameAndReMaskedOnAFrameTap() throws Exception {
        SetPhotosActivity photos = openFromSettings(R.id.rel_setPhotos, SetPhotosActivity.class);
        ((SwitchCompat) photos.findViewById(R.id.switch_setPhotos)).performClick();
        // The switch tap turns the photo feature on.
        assertEquals("on", prefs().getString("set_photos", ""));
        RecyclerView frames = photos.findViewById(R.id.mask_shape_recycler_view);

        photos.findViewById(R.id.rel_img_first).performClick();
        // A 600 by 300 picture cropped to a square gives 300 by 300, which the stored-width check
        // below confirms.
        pickAndCrop(photos, writePicture("first.png", Color.RED, 600, 300));
        ImageView first = photos.findViewById(R.id.imageview_first);
        // Frame 1 is a rounded square: its corner is cut away, its middle shows the photo.
        assertEquals(Color.TRANSPARENT, pixel(first, 2, 2));
        assertEquals(Color.RED, pixel(first, 200, 200));
        assertNotNull(((ImageView) photos.findViewById(R.id.imageview_first_frame)).getDrawable());
        assertEquals(300, BitmapFactory.decodeFile(prefs().getString("prf_selected_uri_first", "")).getWidth());

        // Tapping frame index 2 while only one photo has been picked is refused: a toast, and no
        // frame position stored.
        tapItem(frames, 2, R.id.mask_thumbnail);
        assertEquals("Please select both photos from the gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("prf_selected_frame_position"));

        photos.findViewById(R.id.rel_img_second).performClick();
        // 300 by 600 is the first picture turned upright, so the square crop is also tried on
        // portrait input.
        pickAndCrop(photos, writePicture("second.png", Color.BLUE, 300, 600));
        ImageView second = photos.findViewById(R.id.imageview_second);
        assertEquals(Color.BLUE, pixel(second, 200, 200));

        // Frame 3 is a plain square, so the corners now show both photos.
        tapItem(frames, 2, R.id.mask_thumbnail);
        // With both photos picked, the same tap stores position 2 and re-masks both photos right
        // away.
        assertEquals(2, prefs().getInt("prf_selected_frame_position", -1));
        assertEquals(Color.RED, pixel(first, 2, 2));
        assertEquals(Color.BLUE, pixel(second, 2, 2));
        // The stored second path must name a file that exists.
        assertTrue(new File(prefs().getString("prf_selected_uri_second", "")).exists());
    }

    @Test
    public void aSecondPhotoAloneIsShownAgainWhenTheScreenReopens() throws Exception {
        // Only the second photo is picked, without the first; the reopened screen must still show
        // it.
        SetPhotosActivity photos = openFromSettings(R.id.rel_setPhotos, SetPhotosActivity.class);
        photos.findViewById(R.id.rel_img_second).performClick();
        pickAndCrop(photos, writePicture("second.png", Color.BLUE, 300, 600));

        SetPhotosActivity reopened = launch(SetPhotosActivity.class, new Intent(app, SetPhotosActivity.class));
        assertEquals(Color.BLUE, pixel(reopened.findViewById(R.id.imageview_second), 200, 200));
    }
}
