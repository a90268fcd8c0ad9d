/*
 * Holds the process-wide cloud game state and picks the package type. init chooses a channel:
 * first the host-supplied one from setSendData, then one of the two built-in channels, each
 * selected by probing for a library class. When a channel exists, init records IsMicroGame in
 * preferences. It then builds a Cloud or Client sender/receiver pair according to
 * AppConfig.isCloudServicePackage and sets the AppConfig package type. acceptAgreement moves the
 * advert channel settings between package kinds through preferences before handing off to Sdk.
 * exit clears the init state so that a later init runs again.
 */
package com.welnevia.cloud;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.welnevia.Sdk;
import com.welnevia.cloud.channel.CloudGameChannel;
import com.welnevia.cloud.channel.DataReceiverListener;
import com.welnevia.cloud.channel.QiankaCloudChannel;
import com.welnevia.cloud.channel.TencentCloudChannel;
import com.welnevia.cloud.client.ClientReceiver;
import com.welnevia.cloud.client.ClientSender;
import com.welnevia.cloud.cloud.CloudReceive;
import com.welnevia.cloud.cloud.CloudSender;
import com.welnevia.listener.WelneViaListener;
import com.welnevia.listener.InitListener;
import com.selteto.common.AppConfig;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;

/**
 * A single instance is obtained through get(). Sender and Receiver declare no methods and serve as
 * the types of the built pair.
 */
public class CloudGameManager {
	//SDK发送数据接口
	public interface Sender{}

	//SDK接收数据接口
	public interface Receiver{}

	/**
	 * @param initListener 初始化监听器
	 */
	public void init(Activity activity, InitListener initListener) {

		// Stored before the mIsInit check, so a repeated call replaces the listener without
		// running init again.
		this.initListener = initListener;
		if (mIsInit)
			return;
		mIsInit = true;

		mAppContext = activity.getApplication();
		// getChannel builds a new object for the built-in channels, so this call only tests
		// whether a channel exists. The channel used is fetched again below.
		isMicroPackage = getChannel() != null;

		if (isMicroPackage){
			// In a later run where no channel is found, this stored flag makes isCloudFullPackage
			// true.
			SPHelper.saveParams(mAppContext,"IsMicroGame",true);
		}

		if (mSender == null || mReceiver == null) {

			cloudGameChannel = getChannel();

			if (cloudGameChannel != null) {
				// Both branches call onInit and differ only in which sender and receiver classes
				// wrap the channel.
				if (isCloudServicePackage()) {

					this.cloudGameChannel.onInit(activity);
					mSender = new CloudSender(cloudGameChannel);
					mReceiver = new CloudReceive(cloudGameChannel,activity);
				}
				else {

					this.cloudGameChannel.onInit(activity);
					mSender = new ClientSender(cloudGameChannel);
					mReceiver = new ClientReceiver(cloudGameChannel);
				}
			}
		}

		// Precedence is micro, then cloud service, then cloud full, then general. Example: no
		// channel, not a cloud service package, and IsMicroGame stored true gives
		// CloudFullPackage.
		if (isMicroPackage)
		{
			AppConfig.getInstance().setPackageType("MicroPackage");
		}
		else
		{

			if (isCloudServicePackage())
			{
				AppConfig.getInstance().setPackageType("CloudServicePackage");
			}
			else
			{
				if (this.isCloudFullPackage()) {
					AppConfig.getInstance().setPackageType("CloudFullPackage");
				}
				else
				{
					AppConfig.getInstance().setPackageType("GeneralPackage");
				}
			}
		}
	}

	public void acceptAgreement(Activity activity, boolean isShowAgreement, WelneViaListener<Void> agreementListener) {

		this.agreementListener = agreementListener;

		// Runs before Sdk.acceptAgreement so the AppConfig channel values are saved or restored
		// first.
		initConfig();

		Sdk.getInstance().acceptAgreement(activity,isShowAgreement);
	}

	public void exit() {

		Sdk.getInstance().exit(null);

		if (cloudGameChannel != null) {
			cloudGameChannel.unregister();
		}

		// cloudGameChannel and mClientCloudGameChannel are kept, so the next init reuses a host
		// channel set through setSendData.
		mIsInit = false;
		mSender = null;
		mReceiver = null;
	}

	private static CloudGameManager mInstance = null;

	/**
	 * Static, unlike mReceiver. getCloudSender casts it to CloudSender, which matches only the
	 * cloud service branch of init.
	 */
	private static Sender mSender;
	private Receiver mReceiver;
	private CloudGameChannel cloudGameChannel;

	public Application mAppContext;
	public WelneViaListener<Void> agreementListener;
	public OrderInfo mOrderInfo;
	public RoleInfo mRoleInfo;
	public BambooMicro.PayListener payListener;
	public InitListener initListener;

	private boolean mIsInit;
	public boolean isMicroPackage;

	public static CloudGameManager get() {
		if (mInstance == null) {
			synchronized (CloudGameManager.class) {
				if (mInstance == null) {
					mInstance = new CloudGameManager();
				}
			}
		}
		return mInstance;
	}

	private CloudGameManager() {
	}

	public CloudGameChannel mClientCloudGameChannel;

	public void initConfig() {

		// A micro package saves its four AppConfig channel values as JSON. A cloud full package
		// copies back each saved value that is non-empty. Any other package does nothing.
		if (isMicroPackage()) {
			String sourceChannel = AppConfig.getInstance().getSourceChannel();
			String advertChannel = AppConfig.getInstance().getAdvertChannel();
			String advertChannelId = AppConfig.getInstance().getAdvertChannelId();
			String advertApiChannel = AppConfig.getInstance().getAdvertApiChannel();

			JSONHelper jsonHelper = new JSONHelper();
			jsonHelper.put("sourceChannel", sourceChannel);
			jsonHelper.put("advertChannel", advertChannel);
			jsonHelper.put("advertChannelId", advertChannelId);
			jsonHelper.put("advertApiChannel", advertApiChannel);

			SPHelper.saveParams(mAppContext, "MicroGameConfig", jsonHelper.toString());
		} else if (isCloudFullPackage()) {

			String microGameConfig = SPHelper.getParams(mAppContext, "MicroGameConfig", "");
			// Skips the empty default, so nothing is restored before a micro package has saved its
			// config.
			if (microGameConfig.length() > 1) {

				JSONHelper jsonHelper = new JSONHelper(microGameConfig);
				String sourceChannel = jsonHelper.getString("sourceChannel");
				String advertChannel = jsonHelper.getString("advertChannel");
				String advertChannelId = jsonHelper.getString("advertChannelId");
				String advertApiChannel = jsonHelper.getString("advertApiChannel");

				if (!TextUtils.isEmpty(sourceChannel))
					AppConfig.getInstance().setSourceChannel(sourceChannel);
				if (!TextUtils.isEmpty(advertChannel))
					AppConfig.getInstance().setAdvertChannel(advertChannel);
				if (!TextUtils.isEmpty(advertChannelId))
					AppConfig.getInstance().setAdvertChannelId(advertChannelId);
				if (!TextUtils.isEmpty(advertApiChannel))
					AppConfig.getInstance().setAdvertApiChannel(advertApiChannel);
			}
		}
	}

	private DataReceiverListener mDataReceiverListener;

	/**
	 * Must run before init for getChannel to pick this channel. onSend forwards to the host, and
	 * onReceive keeps the listener that setClientReceiveData uses.
	 */
	public void setSendData(final BambooMicro.SendData sendData) {
		mClientCloudGameChannel = new CloudGameChannel() {
			@Override
			public boolean onSend(String message) {

				return sendData.onSend(message);
			}

			@Override
			public void onReceive(DataReceiverListener dataReceiverListener) {
				mDataReceiverListener = dataReceiverListener;
			}

			@Override
			public void unregister() {

			}

			@Override
			public void onInit(Activity activity) {

			}

			@Override
			public boolean isCloudFullPackage() {
				return false;
			}
		};
	}

	public void setClientReceiveData(Activity activity, String message) {
		// Uses the listener captured by the host channel's onReceive. It stays null until the
		// receiver side has called onReceive. The activity argument is not used.
		mDataReceiverListener.onReceive(message);
	}

	public void setPayListener(BambooMicro.PayListener payListener) {

		this.payListener = payListener;
	}

	public Sender getSender() {
		return mSender;
	}

	public static CloudSender getCloudSender() { return (CloudSender) mSender; }

	public Receiver getReceiver() {
		return mReceiver;
	}

	public static boolean isCloudServicePackage() {
		return AppConfig.getInstance().isCloudServicePackage();
	}

	/**
	 * False for a micro package and before init has set mAppContext. Otherwise it returns the
	 * IsMicroGame flag stored by an earlier run.
	 */
	public boolean isCloudFullPackage() {
		if (isMicroPackage) {
			return false;
		}

		if (mAppContext == null) {
			return false;
		}

		return SPHelper.getParams(mAppContext, "IsMicroGame", false);
	}

	public boolean isMicroPackage() {
		return this.isMicroPackage;
	}

	/**
	 * General means not micro, no channel available now, and no IsMicroGame flag stored.
	 */
	public boolean isGeneralPackage() {
		if (isMicroPackage) {
			return false;
		}

		if (getChannel() != null) {
			return false;
		}

		return !SPHelper.getParams(mAppContext, "IsMicroGame", false);
	}

	private CloudGameChannel getChannel() {

		// A host channel takes priority over the built-in channels.
		if (mClientCloudGameChannel != null) {

			return mClientCloudGameChannel;
		}

		if (isTencentChannel()) {

			return new TencentCloudChannel();
		}

		if (isQiankaChannel()) {

			return new QiankaCloudChannel();
		}

		return null;
	}

	private boolean isTencentChannel() {
		Class<?> clazz = null;
		try {
			// The presence of this library class alone selects the first built-in channel. The
			// exception only means the class is absent.
			clazz = Class.forName("com.tencent.wdminisdk.WDDataChannel");
		} catch (ClassNotFoundException e) {
		}
		return clazz != null;
	}

	private boolean isQiankaChannel() {
		Class<?> clazz = null;
		try {
			clazz = Class.forName("com.kapai.cmclib.MsgManager");
		} catch (ClassNotFoundException e) {
		}
		return clazz != null;
	}
}
