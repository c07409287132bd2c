/*
 * Lets the user pick a photo from the gallery, passes it to the crop library's activity, and saves
 * the result as the gallery-photo background. The pick returns under request code 1 and starts the
 * crop. The crop result returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, where the
 * returned path is stored under prf_my_photo_uri and loaded into the preview. The gallery flag is
 * then set while the grid-image and color flags are cleared.
 */
package epoch.zip.lock.emoji.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.crop.b;

import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.BitmapLoader;
import epoch.zip.lock.emoji.utils.PrefsHelper;

public class SetMyPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView photoPreview, setPhotoButton, backButton;
    Bitmap photoBitmap;
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_my_photo);
        initViews();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    public void initViews() {
        photoPreview = findViewById(R.id.imgMyPhotoPreview);
        setPhotoButton = findViewById(R.id.btn_setMyPhoto);
        backButton = findViewById(R.id.btn_back);
        setPhotoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_setMyPhoto:
                pickImage();
                break;
            default:
                break;
        }
    }

    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            // Request code 1 is what onActivityResult matches to start cropping.
            startActivityForResult(pickIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick returns a code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                Uri imageUri = data.getData();
                cropImage(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked separately from the pick, since each result arrives in its own call with its own
        // request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = activityResult.c();
                    String croppedPath = b.a(getApplicationContext(), resultUri.getPath());
                    // The path is saved before the bitmap is loaded, so a failure while loading or
                    // drawing leaves the new path stored but the flags below unchanged.
                    PrefsHelper.setString(getApplicationContext(), "prf_my_photo_uri", croppedPath);
                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(croppedPath));
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), photoBitmap);
                    photoPreview.setBackground(drawable);

                    // Switching to the gallery photo turns off prf_set_bg_img and the plain-color
                    // background.
                    PrefsHelper.setBoolean(getBaseContext(), "prf_gallery_img", true);
                    PrefsHelper.setBoolean(getBaseContext(), "prf_set_bg_img", false);
                    PrefsHelper.setBoolean(getBaseContext(), "prf_bg_color", false);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void cropImage(Uri uri) {
        CropImage.a(uri)
                .a(CropImageView.c.ON)
                .c(false)
                .a(9, 16)
                .d(true)
                .a(this);
    }

    @Override
    public void onBackPressed() {
        // Both the back button and system back end up here.
        super.onBackPressed();
        finish();
    }
}
