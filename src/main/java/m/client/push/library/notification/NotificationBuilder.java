/*
 * Holds the settings for one notification as public fields that a caller fills through chainable
 * setters. Each setter stores its argument and returns the same object. Three text setters pass
 * their input through truncate, which caps it at MAX_TEXT_LENGTH characters; the other setters
 * store values as given. getInstance hands out one lazily created static instance that callers can
 * share. The constructor leaves every field at its declared initial value, and nothing in this
 * class builds or posts a Notification itself.
 */
package m.client.push.library.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class NotificationBuilder extends NotificationCompat{
    /**
     * Shared object handed out by getInstance; it is created on the first call and then reused, so
     * settings written by one caller stay visible to the next until overwritten.
     */
    public static NotificationBuilder instance;

    /**
     * Limit in characters, 5 × 1024 = 5120, applied by truncate.
     */
    public static final int MAX_TEXT_LENGTH = 5 * 1024; // 5K

    /**
     * Returns null unchanged and keeps text of up to 5120 characters as it is; longer text is cut
     * to its first 5120 characters, so a 6000-character sequence loses its last 880. Only
     * setContentInfo, setSubText and setSettingsText call it.
     */
    @Nullable
    public CharSequence truncate(@Nullable CharSequence text) {
        if (text != null) {
            if (text.length() > MAX_TEXT_LENGTH) {
                text = text.subSequence(0, MAX_TEXT_LENGTH);
            }
        }
        return text;
    }

    /**
     * A new empty Bundle per object; being final, the reference cannot be replaced, though its
     * contents can still change.
     */
    public final Bundle extras = new Bundle();

    public Context context;

    public NotificationChannel mChannel;
    public String mChannel_id;

    public boolean mCancel;                     // 자동 닫기

    @NonNull
    public String mTitle;                        // 알림바 전체 타이틀
    @NonNull
    public String mContentText;                  // 알림바 내용 (확장형의 경우 짧게)
    public int mIcon;                            // 알림바 아이콘 (상단)
    public Bitmap mLargeIcon;                    // 알림바 아이콘 (우측)
    public int mPriority = 1;                    // 알림 중요도
    public int mDefaults = 0;                    // 소리, 진동 설정
    public Uri mSoundUri;                        // 사용자 지정 사운드
    public NotificationCompat.Style mStyle;      // 기본 알림, 큰 텍스트 스타일, 큰 이미지 스타일
    public PendingIntent mIntent;                // 알림바 클릭 시 intent
    public CharSequence mContentInfo;

    // 옵션 값들
    public Notification.BubbleMetadata mBubbleMetadata;
    public String mCategory;                     // 알림 카테고리
    public long[] mVibrate;                      // 진동 지정
    public int mVisibility = 1;                  // 잠금 상태서 표시 여부 및 내용
    public CharSequence mSubText;             // 알림창 추가 내용
    public CharSequence mSettingsText;        // 알림 설정 텍스트
    public String mGroupKey = "";                // 묶음 키
    public boolean mGroupSummary = false;         // 여러 개의 알림이 동일 그룹에 있을 때 요약으로 사용할지 여부
    public boolean mChronometer = false;          // 이 알림의 생성 이후 경과된 시간 표시 여부
    public int mNumber = 0;                      // 알림에 표시할 숫자
    public boolean mOnlyAlertOnce = false;         // 소리, 진동 알림을 한 번만 울림
    public boolean mOngoing = false;               // 사용자가 지울 수 없는 진행 중 알림
    public boolean mLocalOnly = false;             // 다른 기기에 공유하지 않음
    public int ledARGB;                          // LED 색상 & 깜빡이는 시간
    public int ledOnMS;                          // LED 색상 & 깜빡이는 시간
    public int ledOffMS;                         // LED 색상 & 깜빡이는 시간
    public CharSequence mTicker;              // 상태바에 내용표시
    public int mColor = 0;                       // 색상

    public PendingIntent mdeleteIntent;          // 알림이 삭제되었을 때 실행할 Intent

    public int mProgressMax;
    public int mProgress;
    public boolean mProgressIndeterminate;

    public static NotificationBuilder getInstance(){
        if(instance == null){
            instance = new NotificationBuilder();
        }

        return instance;
    }

    /**
     * Each chained setter writes a field's current value back into that same field. Instance
     * initializers run right after super(), so the fields already hold their declared defaults
     * (mPriority 1, mVisibility 1, the rest zero, false or null) and construction ends with those
     * same values. The three truncating setters in the chain receive null and keep it as null.
     */
    public NotificationBuilder() {
        super();
        setChannel(mChannel).setChannelId(mChannel_id).setAutoCancel(mCancel).
                setContentTitle(mTitle).setContentText(mContentText).setSmallIcon(mIcon).
                setLargeIcon(mLargeIcon).setSound(mSoundUri).setContentIntent(mIntent).
                setPriority(mPriority).setDefaults(mDefaults).setStyle(mStyle).
                setContentInfo(mContentInfo).setSubText(mSubText).setSettingsText(mSettingsText).
                setGroup(mGroupKey).setGroupSummary(mGroupSummary).setUsesChronometer(mChronometer).
                setOnlyAlertOnce(mOnlyAlertOnce).setOngoing(mOngoing).setLocalOnly(mLocalOnly).
                setCategory(mCategory).setVibrate(mVibrate).setVisibility(mVisibility).setTicker(mTicker).
                setNumber(mNumber).setLights(ledARGB, ledOnMS, ledOffMS).setColor(mColor).
                setBubbleMetadata(mBubbleMetadata).setDeleteIntent(mdeleteIntent).
                setProgress(mProgressMax, mProgress, mProgressIndeterminate);
    }

    /**
     * Only keeps the channel object; no channel is created or registered with the system here.
     */
    public NotificationBuilder setChannel(NotificationChannel channel){
        this.mChannel = channel;
        return this;
    }

    public NotificationBuilder setChannelId(String chaneel_id){
        this.mChannel_id = chaneel_id;
        return this;
    }

    /**
     * Only records the flag in mCancel; like every setter here it returns this so calls can be
     * chained.
     */
    public NotificationBuilder setAutoCancel(boolean autoCancel){
        mCancel = autoCancel;
        return this;
    }

    @NonNull
    public NotificationBuilder setContentTitle(String title){
        mTitle = title;
        return this;
    }

    @NonNull
    public NotificationBuilder setContentText(String context){
        mContentText = context;
        return this;
    }

    public NotificationBuilder setSmallIcon(int icon){
        mIcon = icon;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap res){
        mLargeIcon = res;
        return this;
    }

    public NotificationBuilder setPriority(int priority){
        mPriority = priority;
        return this;
    }

    public NotificationBuilder setDefaults(int defaults){
        mDefaults = defaults;
        return this;
    }

    public NotificationBuilder setSound(Uri uri){
        mSoundUri = uri;
        return this;
    }

    public NotificationBuilder setStyle(NotificationCompat.Style style){
        mStyle = style;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent){
        mIntent = intent;
        return this;
    }

    /**
     * Stores info after truncate, so null stays null and text over 5120 characters is shortened.
     */
    public NotificationBuilder setContentInfo(CharSequence info){
        mContentInfo = truncate(info);
        return this;
    }

    public NotificationBuilder setBubbleMetadata(Notification.BubbleMetadata mBubbleMetadata) {
        this.mBubbleMetadata = mBubbleMetadata;
        return this;
    }

    public NotificationBuilder setCategory(String category){
        mCategory = category;
        return this;
    }

    /**
     * Keeps a reference to the caller's array rather than a copy, so later changes to that array
     * show up in mVibrate.
     */
    public NotificationBuilder setVibrate(long[] patten){
        mVibrate = patten;
        return this;
    }

    public NotificationBuilder setVisibility(int visibility){
        mVisibility = visibility;
        return this;
    }

    public NotificationBuilder setSubText(CharSequence text){
        mSubText = truncate(text);
        return this;
    }

    public NotificationBuilder setSettingsText(CharSequence text){
        mSettingsText = truncate(text);
        return this;
    }

    /**
     * A null key replaces the empty-string default with null.
     */
    public NotificationBuilder setGroup(String key){
        mGroupKey = key;
        return this;
    }

    public NotificationBuilder setGroupSummary(boolean summary){
        mGroupSummary = summary;
        return this;
    }

    public NotificationBuilder setUsesChronometer(boolean chronometer) {
        mChronometer = chronometer;
        return this;
    }

    public NotificationBuilder setNumber(int number){
        mNumber = number;
        return this;
    }

    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce){
        mOnlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing){
        mOngoing = ongoing;
        return this;
    }

    public NotificationBuilder setLocalOnly(boolean localOnly){
        mLocalOnly = localOnly;
        return this;
    }

    /**
     * Stores the LED colour and the on and off durations together as given, with no range check.
     */
    public NotificationBuilder setLights(@ColorInt int argb, int onMs, int offMs){

        ledARGB = argb;
        ledOnMS = onMs;
        ledOffMS = offMs;
        return this;

    }

    /**
     * Unlike setContentInfo, setSubText and setSettingsText, this stores the ticker text without
     * truncation.
     */
    public NotificationBuilder setTicker(CharSequence text){
        mTicker = text;
        return this;
    }

    public NotificationBuilder setColor(int color){
        mColor = color;
        return this;
    }

    public NotificationBuilder setDeleteIntent(PendingIntent intent) {
        mdeleteIntent = intent;
        return this;
    }

    /**
     * Records the maximum, the current value and the indeterminate flag as given; nothing checks
     * that progress lies within 0 to max.
     */
    public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
        mProgressMax = max;
        mProgress = progress;
        mProgressIndeterminate = indeterminate;
        return this;
    }
}
