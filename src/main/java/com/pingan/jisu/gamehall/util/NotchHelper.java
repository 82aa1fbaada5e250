package com.pingan.jisu.gamehall.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pingan.gamecenter.QMUIUtils.DisplayUtils;
import com.pingan.gamecenter.QMUIUtils.NotchUtils;
import com.pingan.gamecenter.QMUIUtils.StatusBarUtils;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.jisu.gamehall.R;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Helper for manage notch related image and actions
 */
public final class NotchHelper {

  /**
   * Id for android resource status bar image.
   */
  private static final int RESOURCE_STATUS_BAR = R.drawable.img_home_status_bar;

  /**
   * Bottom offset of the cropped area, measured against {@code baseWidth}.
   */
  private static final int CROP_BOTTOM_OFFSET_PX = 90;

  /**
   * Reference image width that {@code CROP_BOTTOM_OFFSET_PX} is measured against.
   */
  private static final int baseWidth = 750;

  /**
   * Parent activity of this helper.
   */
  public Activity activity;

  /**
   * GameHall view. If notch is available, we need to maintain layout for it.
   */
  private GameHallView gameHallView;

  /**
   * Container of {@code GameHallView}. This is used for add {@code ImageView}.
   */
  private ViewGroup container;

  /**
   * Cropped bitmap.
   */
  private Bitmap croppedBitmap;

  /**
   * View for displaying heads up image and status bar image.
   */
  public ImageView imageView;

  /**
   * The URL of the heads up image.
   */
  public String imageUrl;

  /**
   * Indicates the current image origin.
   */
  public volatile ImageOrigin imageOrigin = ImageOrigin.NONE;

  /**
   * Construtor for helper. Create an ImageView and put it into the container.
   *
   * @param activity    Parent activity. Used for getting resource.
   * @param view        Game hall view
   * @param viewGroup   The container of game hall view
   */
  public NotchHelper(Activity activity, GameHallView view, ViewGroup viewGroup) {
    this.activity = activity;
    this.gameHallView = view;
    this.container = viewGroup;

    // Without a notch the constructor stops here, so imageView stays null and every show method
    // below does nothing.
    if (!isNotchSupported()) {
      return;
    }

    StatusBarUtils.translucent(activity);
    // This runs before the view exists. It only fills croppedBitmap and sets the origin to
    // RESOURCE.
    loadDefaultImage();
    imageView = new ImageView(activity);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setImageDrawable(new ColorDrawable(Color.BLACK));

    // Create layout params for image view
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The status bar height sizes the image and also becomes the game hall's top margin, so the
    // two stay flush.
    params.height = StatusBarUtils.getStatusBarHeight(activity);

    // Push the game hall view below the status bar image.
    ViewGroup.LayoutParams gameHallLayoutParams = gameHallView.getLayoutParams();
    if (gameHallLayoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) gameHallLayoutParams).topMargin = params.height;
    } else {
      // Layout params without margins are copied into MarginLayoutParams, which keeps their width
      // and height, so topMargin can be set.
      gameHallLayoutParams = new ViewGroup.MarginLayoutParams(gameHallLayoutParams);
      ((ViewGroup.MarginLayoutParams) gameHallLayoutParams).topMargin = params.height;
    }
    gameHallView.setLayoutParams(gameHallLayoutParams);

    // Index 0 places the image before the container's other children.
    viewGroup.addView(imageView, 0, params);
  }

  /**
   * Create the status bar image view and put it on top of the container.
   */
  private void addNotchView() {
    // This repeats the constructor steps. Each call builds and adds a new ImageView and replaces
    // the imageView field.
    if (!isNotchSupported()) {
      return;
    }

    StatusBarUtils.translucent(activity);
    loadDefaultImage();
    imageView = new ImageView(activity);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setImageDrawable(new ColorDrawable(Color.BLACK));

    // Create layout params for image view
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.height = StatusBarUtils.getStatusBarHeight(activity);

    // Push the game hall view below the status bar image.
    ViewGroup.LayoutParams gameHallLayoutParams = gameHallView.getLayoutParams();
    if (gameHallLayoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) gameHallLayoutParams).topMargin = params.height;
    } else {
      gameHallLayoutParams = new ViewGroup.MarginLayoutParams(gameHallLayoutParams);
      ((ViewGroup.MarginLayoutParams) gameHallLayoutParams).topMargin = params.height;
    }
    gameHallView.setLayoutParams(gameHallLayoutParams);

    container.addView(imageView, 0, params);
  }

  /**
   * Load URL.
   *
   * @param imageUrl Heads-up image URL.
   */
  public void loadImageUrl(String imageUrl) {
    if (!isNotchSupported()) {
      return;
    }

    // A null or empty URL falls back to the resource image unless that is already the origin.
    // Clearing imageUrl lets a later call fetch the same URL again.
    if (TextUtils.isEmpty(imageUrl)) {
      if (this.imageOrigin != ImageOrigin.RESOURCE) {
        this.imageUrl = "";
        loadDefaultImage();
      }
      return;
    }
    // A URL equal to the stored one is skipped, even one whose earlier fetch failed, because
    // imageUrl is stored before the request completes.
    if (imageUrl.equals(this.imageUrl)) {
      return;
    }

    this.imageUrl = imageUrl;

    if (TextUtils.isEmpty(this.imageUrl)) {
      return;
    }

    // Retrofit requires a base URL even though fetchResource passes the full address with @Url,
    // which replaces it.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(GameHallApi.baseUrl).build();
    GameHallApi gameHallApi = retrofit.create(GameHallApi.class);
    gameHallApi.fetchResource(this.imageUrl).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only HTTP 200 with a body changes the image. Other codes, undecodable data and onFailure
        // leave the current state unchanged.
        if (response.code() == 200 && response.body() != null) {
          ResponseBody responseBody = response.body();
          InputStream inputStream = null;
          if (responseBody != null) {
            inputStream = responseBody.byteStream();
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            if (image != null) {
              // The crop happens before the origin switches to URL. After the switch,
              // loadDefaultImage decodes the resource again.
              cropBitmap(image);
              if (imageView != null) {
                imageView.setImageBitmap(croppedBitmap);
              }
              imageOrigin = ImageOrigin.URL;
            }
          }
          // The stream is closed whether or not decoding produced a bitmap.
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }

  public void showHomeStatusBar() {
    if (imageView != null) {
      imageView.setImageResource(RESOURCE_STATUS_BAR);
    }
  }

  public void showBlackBackground() {
    if (imageView != null) {
      imageView.setImageDrawable(new ColorDrawable(Color.BLACK));
    }
  }

  private void showNotchStatus() {
    if (imageView != null) {
      imageView.setImageResource(R.drawable.img_notch_status);
    }
  }

  private boolean isNotchSupported() {
    return NotchUtils.hasNotch(activity);
  }

  /**
   * Load a default bitmap(from resource), this bitmap can be displayed when fetch notch image
   * failed.
   */
  public void loadDefaultImage() {
    // When the image already comes from the resource, decoding is skipped, so repeated calls are
    // cheap.
    if (imageOrigin == ImageOrigin.RESOURCE) {
      return;
    }

    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), RESOURCE_STATUS_BAR);
    cropBitmap(bitmap);
    imageOrigin = ImageOrigin.RESOURCE;
  }

  /**
   * Crop original bitmap to fit the size of the top of screen.
   */
  synchronized void cropBitmap(Bitmap origin) {
    // A null bitmap from decoding leaves croppedBitmap as it was.
    if (origin == null) {
      return;
    }

    int screenWidth = DisplayUtils.getScreenWidth(activity);
    int notchHeight = StatusBarUtils.getStatusBarHeight(activity);
    int originWidth = origin.getWidth();
    int originHeight = origin.getHeight();
    // Example: screen width 1080, status bar 72, image 750x1334. widthRate = 1.44, cropHeight =
    // 50, offset = 90, so rows 1194 to 1243 are taken and scaled to 1080x72.
    float widthRate = screenWidth * 1.f / originWidth;
    int cropHeight = (int) (notchHeight / widthRate);

    // Calculate base height
    float ratio = originWidth * 1.f / baseWidth;
    // The crop ends 90 pixels above the bottom of a 750-wide image, and the offset scales with
    // width: a 1500-wide image gives 180.
    int offset = (int) (ratio * CROP_BOTTOM_OFFSET_PX);
    Matrix matrix = new Matrix();
    matrix.setScale(widthRate, widthRate);
    // When originHeight is less than offset + cropHeight the start row would be negative, and a
    // crop height of 0 is refused too, so croppedBitmap is left as it was.
    if (cropHeight <= 0 || originHeight < offset + cropHeight) {
      return;
    }
    croppedBitmap = Bitmap.createBitmap(origin, 0, originHeight - offset - cropHeight, originWidth, cropHeight, matrix, true);
  }

  /**
   * This re-fetches the stored URL without the equality check in loadImageUrl, and does nothing
   * when no URL is stored.
   */
  private void reloadImage() {
    if (TextUtils.isEmpty(this.imageUrl)) {
      return;
    }

    Retrofit retrofit = new Retrofit.Builder().baseUrl(GameHallApi.baseUrl).build();
    GameHallApi gameHallApi = retrofit.create(GameHallApi.class);
    gameHallApi.fetchResource(imageUrl).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200 && response.body() != null) {
          ResponseBody responseBody = response.body();
          InputStream inputStream = null;
          if (responseBody != null) {
            inputStream = responseBody.byteStream();
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            if (image != null) {
              cropBitmap(image);
              showBlackBackground();
              imageOrigin = ImageOrigin.URL;
            }
          }
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }

  /**
   * RESOURCE makes loadDefaultImage a no-op. NONE and URL let it decode the resource again.
   */
  public enum ImageOrigin {
    /**
     * Initialized origin.
     */
    NONE,

    /**
     * From resources.
     */
    RESOURCE,

    /**
     * From url.
     */
    URL
  }
}
