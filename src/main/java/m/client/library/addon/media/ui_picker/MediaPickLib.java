package m.client.library.addon.media.ui_picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 미디어 선택을 위한 빌더 클래스
 *
 */
@SuppressWarnings("unused")
public final class MediaPickLib {
    @SuppressWarnings("unused")
    public static final String TAG = MediaPickLib.class.getSimpleName();

    public static final String EXTRA_RESULT_SELECTED_MEDIA_COUNT = "EXTRA_RESULT_SELECTED_MEDIA_COUNT";
    public static final String EXTRA_RESULT_SELECTED_MEDIA_PATH_LIST = "EXTRA_RESULT_SELECTED_MEDIA_PATH_LIST";
    public static final String EXTRA_RESULT_SELECTED_MEDIA_URI_LIST = "EXTRA_RESULT_SELECTED_MEDIA_URI_LIST";
    public static final String EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST = "EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST";


    /**
     * Weak references so a builder kept after its screen closes does not keep the Activity or
     * Fragment alive; getActivity may then return null.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public static MediaPickLib from(Activity activity) {
        return new MediaPickLib(activity);
    }

    public static MediaPickLib from(Fragment fragment) {
        return new MediaPickLib(fragment);
    }

    public MediaPickLib(Activity activity) {
        this(activity, null);
    }

    public MediaPickLib(Fragment fragment) {
        // getActivity() is null for a fragment not yet attached, and forResult then does nothing.
        this(fragment.getActivity(), fragment);
    }

    public MediaPickLib(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }


    //==============================================================================================
    // 액티비티 및 프래그먼트 Getter
    //==============================================================================================

    /**
     * {@link #from(Activity)}나 {@link #from(Fragment)}에 의해 빌드된 {@link Activity}를 반환합니다.
     */
    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * {@link #from(Fragment)}에 의해 빌드된 경우에, 빌드된 {@link Fragment}를 반환합니다.
     */
    @Nullable
    public Fragment getFragment() {
        return (fragmentRef != null) ? fragmentRef.get() : null;
    }

    //==============================================================================================
    // 설정
    //==============================================================================================

    public void forResult(int requestCode) {

        // A collected or missing Activity makes this a silent no-op with no result delivered.
        Activity activity = getActivity();
        if(activity == null) return;

        final Intent intent;

        // Every option lives in the MediaPickerOption singleton, not in this builder, so settings
        // persist across builders and must be set before forResult.
        if(MediaPickerOption.getInstance().getPagingType() == MediaPickerOption.PagingType.NONE)
            intent = new Intent(activity, MediaPickerActivity.class);
        else
            intent = new Intent(activity, MediaPickerPagingActivity.class);

        Fragment fragment = getFragment();
        // Launching through the fragment sends the result to the fragment's onActivityResult
        // instead of the activity's.
        if(fragment != null)
            fragment.startActivityForResult(intent, requestCode);
        else
            activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 선택한 미디어의 개수를 반환하기 위해, {@link #forResult(int)}로 실행한 액티비티의 결과를 처리하는데 사용되는 메소드입니다.
     * @param data 선택한 미디어의 수가 포함된 데이터
     *
     * @return 선택한 미디어 개수 반환
     */
    public static int obtainCountResult(@NonNull Intent data) {

        // Returns 0 when the extra is absent, which cannot be told apart from an empty selection.
        return data.getIntExtra(EXTRA_RESULT_SELECTED_MEDIA_COUNT, 0);
    }

    /**
     * 선택한 미디어의 정보를 리스트로 반환하기 위해, {@link #forResult(int)}로 실행한 액티비티의 결과를 처리하는데 사용되는 메소드입니다.
     * @param data 선택한 미디어의 정보를 포함한 데이터
     *
     * @return 선택한 미디어의 정보 리스트 반환
     */
    public static List<MediaInfo> obtainMediaInfoResult(@NonNull Intent data) {

        // These list getters return null when the extra is absent.
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTED_MEDIA_INFO_LIST);
    }

    /**
     * 선택한 미디어의 경로를 리스트로 반환하기 위해, {@link #forResult(int)}로 실행한 액티비티의 결과를 처리하는데 사용되는 메소드입니다.
     *
     * @param data 선택한 미디어의 경로 리스트를 포함한 데이터
     *
     * @return 선택한 미디어의 경로 반환
     */
    public static List<String> obtainPathResult(@NonNull Intent data) {

        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTED_MEDIA_PATH_LIST);
    }

    /**
     * 선택한 미디어의 URI를 리스트로 반환하기 위해, {@link #forResult(int)}로 실행한 액티비티의 결과를 처리하는데 사용되는 메소드입니다.
     * @param data 선택한 미디어의 URI리스트를 포함한 데이터
     *
     * @return 선택한 미니어의 URI 반환
     */
    public static List<Uri> obtainUriResult(@NonNull Intent data) {

        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTED_MEDIA_URI_LIST);
    }

    public MediaPickLib setShowMediaType(@NonNull MediaPickerOption.ShowMediaType mediaType) {
        MediaPickerOption.getInstance().setShowMediaType(mediaType);
        return this;
    }

    public MediaPickLib setPagingType(@NonNull MediaPickerOption.PagingType pagingType) {
        MediaPickerOption.getInstance().setPagingType(pagingType);
        return this;
    }

    public MediaPickLib setPagingCount(int pagingCount) {
        MediaPickerOption.getInstance().setPagingCount(pagingCount);
        return this;
    }

    public MediaPickLib setSelectableCount(int selectableCount) {
        MediaPickerOption.getInstance().setSelectableCount(selectableCount);

        // Run after each change so the limit never falls below the preselected count.
        return adjustSelectableCount();
    }

    public MediaPickLib setSelectedMediaInfoList(String jsonArray) {
        // Preselected items are read from a JSON array string through MediaInfo.valueOf.
        MediaPickerOption.getInstance().setSelectedMediaInfoList(MediaInfo.valueOf(jsonArray));

        return adjustSelectableCount();
    }

    /**
     * Raises the limit to fit the preselection, never lowers it. For example, a limit of 3 with 5
     * preselected items becomes 5, while a limit of 10 with 5 stays 10. A null list counts as 0.
     */
    public final MediaPickLib adjustSelectableCount() {
        // 선택한 미디어 개수가 선택 가능한 개수보다 많으면 선택 가능한 개수를 늘림
        int selectableCount = MediaPickerOption.getInstance().getSelectableCount();
        List<MediaInfo> selectedMediaInfoList = MediaPickerOption.getInstance().getSelectedMediaInfoList();
        int selectedCount = (selectedMediaInfoList != null) ? selectedMediaInfoList.size() : 0;

        if(selectedCount > selectableCount)
            MediaPickerOption.getInstance().setSelectableCount(selectedCount);

        return this;
    }
}
