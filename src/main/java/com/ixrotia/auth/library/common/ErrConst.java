package com.ixrotia.auth.library.common;

/**
 * Codes shared across the library. Fields in an interface are implicitly public static final, so
 * these are compile-time constants inlined into callers, and changing a value needs callers
 * recompiled. The int codes are raised on this side; the String codes below mirror server
 * error_code values and must be compared with equals(), not ==.
 */
public interface ErrConst {

    /* 由HAuth自身產生的 errCode */
    int ERROR_CODE_1500 = 1500; // 設備不支援行動憑證或未知錯誤或未登入個人版
    int ERROR_CODE_1501 = 1501; // 參數錯誤
    int ERROR_CODE_1502 = 1502; // 執行模式有誤
    int ERROR_CODE_1503 = 1503; // 操作逾時(API)
    int ERROR_CODE_1504 = 1504; // 行動憑證載入失敗
    int ERROR_CODE_1505 = 1505; // CA憑證載入失敗
    int ERROR_CODE_1506 = 1506; // 證書已過期
    int ERROR_CODE_1507 = 1507; // 讀取RootCA失敗
    int ERROR_CODE_1508 = 1508; // 離線版_載入devicekey異常
    int ERROR_CODE_1509 = 1509; // 離線版_devicekey和行動識別碼不一致

    /**
     * The 25xx block mixes server-side and app-side causes, as the per-code notes mark. A code
     * alone does not say which side failed.
     */
    int ERROR_CODE_2500 = 2500; //其他錯誤
    int ERROR_CODE_2501 = 2501;//送出註冊資料不能為空(server端)
    int ERROR_CODE_2502 = 2502;//產生CSR發生問題(server端)
    int ERROR_CODE_2503 = 2503;//儲存PFX失敗(server端)
    int ERROR_CODE_2504 = 2504;//資料庫存取錯誤(server端)，例如常見異常有發生記錄重複ID、或是ROLLBACK,SLEEP等，請稍待片刻重新嘗試一次
    int ERROR_CODE_2505 = 2505;//發生未預期的錯誤(server端)
    int ERROR_CODE_2506 = 2506;//無法產生RSA金鑰對(server端)
    int ERROR_CODE_2507 = 2507;//解析原始URI發生問題 / 解析用戶手機數據發生問題
    int ERROR_CODE_2508 = 2508;//儲存PFX時發生問題(server端)
    int ERROR_CODE_2509 = 2509;//序列號已存在(技術服務端)
    int ERROR_CODE_2510 = 2510;//產生PKCS10發生問題(server端)
    int ERROR_CODE_2511 = 2511;//創建移動設備密鑰錯誤(server端)
    int ERROR_CODE_2512 = 2512;//發送檔案http下載，無法取得文件(server端)
    int ERROR_CODE_2513 = 2513;//發送檔案http下載，儲存問題(app端)
    int ERROR_CODE_2514 = 2514;//HttpClient處理異常

    int ERROR_CODE_2530 = 2530;//簽章參數有誤
    int ERROR_CODE_2531 = 2531;//簽章失敗
    int ERROR_CODE_2532 = 2532;//加密參數有誤
    int ERROR_CODE_2533 = 2533;//加密失敗
    int ERROR_CODE_2534 = 2534;//驗簽參數有誤
    int ERROR_CODE_2535 = 2535;//驗簽失敗-簽章資料不符合簽章方格式規定
    int ERROR_CODE_2536 = 2536;//驗簽失敗-簽章內容與原文不符合

    int ERROR_CODE_2550 = 2550;//撤銷參數有誤
    int ERROR_CODE_2551 = 2551;//撤銷失敗(p12檔)
    int ERROR_CODE_2552 = 2552;//清除所有行動憑證(_g檔&p12檔&deviceID)
    int ERROR_CODE_2553 = 2553;//撤銷失敗
    int ERROR_CODE_2554 = 2554;//刪除所有image

    int ERROR_CODE_2570 = 2570;//取用者不合法

    /*
     **SHA1加密錯誤
     * */
    int ERROR_CODE_2580 = 2580;//不支援SHA1加密
    int ERROR_CODE_2581 = 2581;//臨時檔案刪除失敗
    int ERROR_CODE_2582 = 2582;//SHA1加密異常
    int ERROR_CODE_2583 = 2583;//讀取檔案發生異常:無此檔案"
    int ERROR_CODE_2584 = 2584;//讀取檔案發生異常:檔案無權限
    int ERROR_CODE_2585 = 2585;//File/EXCEL儲存檔案發生異常
    int ERROR_CODE_2586 = 2586;//解密檔案錯誤
    int ERROR_CODE_2587 = 2587;//解密參數錯誤
    int ERROR_CODE_2588 = 2588;//加解密字串錯誤
    int ERROR_CODE_2589 = 2589;//參數錯誤

    int ERROR_CODE_2600 = 2600;//驗章+時戳 Exception
    int ERROR_CODE_2601 = 2601;//驗章+時戳時參數錯誤

    int ERROR_CODE_2610 = 2610;//一般錯誤

    int ERROR_CODE_2620 = 2620;//手勢相關錯誤

    int ERROR_CODE_2630 = 2630;//指紋相關錯誤

    /**
     * The 45xx codes reuse the shape of several 25xx codes, for example 2550 and 4550 both cover
     * revocation. Check which range a caller expects before mapping one to the other.
     */
    int ERROR_CODE_4500 = 4500;//一般錯誤


    int ERROR_CODE_4506 = 4506;//登入失敗-金鑰有誤
    int ERROR_CODE_4507 = 4507;//登入失敗-金鑰專用密碼有誤
    int ERROR_CODE_4508 = 4508;//驗證失敗-存取憑證異常
    int ERROR_CODE_4509 = 4509;//登入失敗-驗身與執行個體驗證有誤
    int ERROR_CODE_4510 = 4510;//任務逾時-可重新嘗試
    int ERROR_CODE_4511 = 4511;//登入失敗-帳號未申請
    int ERROR_CODE_4512 = 4512;//指定簽章憑證失敗
    int ERROR_CODE_4530 = 4530;
    int ERROR_CODE_4532 = 4532;
    int ERROR_CODE_4533 = 4533;
    int ERROR_CODE_4534 = 4534;
    int ERROR_CODE_4536 = 4536;
    int ERROR_CODE_4550 = 4550;//撤銷失敗(p12憑證檔)
    int ERROR_CODE_4551 = 4551;//清除現有所有憑證(包含_g檔、p12憑證檔與deviceID)
    int ERROR_CODE_4552 = 4552;//撤銷失敗
    int ERROR_CODE_4553 = 4553;//刪除所有image
    int ERROR_CODE_4570 = 4570;
    int ERROR_CODE_4580 = 4580;
    int ERROR_CODE_4581 = 4581;
    int ERROR_CODE_4583 = 4583;//指定PDF格式錯誤
    int ERROR_CODE_4584 = 4584;//指定PDF文件無法識別，不存在或被鎖檔
    int ERROR_CODE_4585 = 4585;//RSA解密後為空
    int ERROR_CODE_4586 = 4586;//簽章檔案轉檔異常
    int ERROR_CODE_4587 = 4587;//文件不可修改
    int ERROR_CODE_4600 = 4600;
    int ERROR_CODE_4601 = 4601;
    int ERROR_CODE_4610 = 4610;
    int ERROR_CODE_4620 = 4620;
    int ERROR_CODE_4630 = 4630;
    int ERROR_CODE_4631 = 4631;//指論否定
    int ERROR_CODE_4633 = 4633;//使用者手動關閉指紋驗證
    int ERROR_CODE_4634 = 4634;//TEE初始化異常(TZenjConnectionFailedException)
    int ERROR_CODE_4635 = 4635;//驗證操作逾時
    int ERROR_CODE_9500 = 9500; //HSM API
    int ERROR_CODE_9504 = 9504; //HSM相關錯誤碼
    int ERROR_CODE_9505 = 9505; //webServer API失敗

    int ERROR_CODE_9999 = 9999;

    /* API通訊等錯誤碼，來自於server 的 error_code */
    String ERROR_CODE_S_1001 = "1001";//內部資料錯誤:Pfx為空.Pub為空.Signature為空
    String ERROR_CODE_S_1003 = "1003";//內部資料錯誤:解密Pfx異常
    String ERROR_CODE_S_2011 = "2011";//驗章或解密驗簽憑證過期/帳號異常

    String ERROR_CODE_S_2012 = "2012";//App有新版本須更新
    String ERROR_CODE_S_2014 = "2014";//驗簽回應資料有誤＃請檢查RequestTimestamp、Base64欄位與參數是否有誤
    String ERROR_CODE_S_2015 = "2015"; /**
     * 憑證過期/憑證被勾稽
     * 簽章/加密檔案異常：
     * 驗簽回應資料有誤：
     * 驗簽無交易資料：
     * 加密回應資料有誤：
     * 加密無交易資料：
     * 驗簽一般錯誤：
     * 加密一般錯誤：
     */
    String ERROR_CODE_S_2100 = "2100";
    String ERROR_CODE_S_2101 = "2101";//執行個體不存在/執行個體權限付費超期
    String ERROR_CODE_S_2102 = "2102";/**
     * 1.執行個體狀態錯誤/執行個體逾時
     * 2.執行個體權限付費超期
     * 3.簽章/加密檔案異常
     * */
    String ERROR_CODE_S_2103 = "2103";//Pfx故意檔案異常

    String ERROR_CODE_S_2201 = "2201";//下載欄位中的identify資料與上傳人頭照的身份識別碼不同
    String ERROR_CODE_S_2202 = "2202";//人頭照檔案未上傳
    String ERROR_CODE_S_2203 = "2203";//人頭照不是jpg檔
    String ERROR_CODE_S_2209 = "2209";//錯誤，請洽系統管理員

    String ERROR_CODE_S_2211 = "2011";//驗章或解密驗簽憑證過期/帳號異常

    String ERROR_CODE_S_2301 = "2301";//人臉辨識失敗
}
