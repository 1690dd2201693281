package m.client.library.addon.media.ui_picker;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of the media picker screens, set through MediaPickLib before the picker starts.
 */
public final class MediaPickerOption {

    public enum PagingType { NONE, PAGING }

    public enum ShowMediaType { ALL, IMAGE, VIDEO }

    /**
     * One instance per process. Options set for one picker stay in force for later ones until set
     * again.
     */
    private static MediaPickerOption instance;

    /**
     * Defaults are no paging, all media, 30 items per page and one selectable item.
     */
    private PagingType pagingType = PagingType.NONE;
    private ShowMediaType showMediaType = ShowMediaType.ALL;
    private int pagingCount = 30;
    private int selectableCount = 1;
    private List<MediaInfo> selectedMediaInfoList = new ArrayList<>();

    public static synchronized MediaPickerOption getInstance() {
        if (instance == null) {
            instance = new MediaPickerOption();
        }
        return instance;
    }

    public PagingType getPagingType() {
        return pagingType;
    }

    public void setPagingType(PagingType pagingType) {
        this.pagingType = pagingType;
    }

    public ShowMediaType getShowMediaType() {
        return showMediaType;
    }

    public void setShowMediaType(ShowMediaType showMediaType) {
        this.showMediaType = showMediaType;
    }

    public int getPagingCount() {
        return pagingCount;
    }

    public void setPagingCount(int pagingCount) {
        this.pagingCount = pagingCount;
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    public void setSelectableCount(int selectableCount) {
        this.selectableCount = selectableCount;
    }

    /**
     * Returns the stored list itself, so callers that change it change the option.
     */
    public List<MediaInfo> getSelectedMediaInfoList() {
        return selectedMediaInfoList;
    }

    /**
     * Keeps the given list as is, without a copy.
     */
    public void setSelectedMediaInfoList(List<MediaInfo> selectedMediaInfoList) {
        this.selectedMediaInfoList = selectedMediaInfoList;
    }
}
