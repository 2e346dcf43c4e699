/*
 * Keeps one shared store for the state of a video pushed to a remote playback device: the pushed
 * video record, its play position and status, the rate lists it offers, push-list bookkeeping and
 * a cached seek-preview image. Static helpers translate between vut codes, bitrate numbers and
 * device codes, and look up per-vut mark text from a JSON config that is parsed once and then
 * cached. Setting the video record also rewrites the play data of the top player screen, and a
 * change of play status posts an event on the event bus. Most other members are setters and
 * getters that callers use to share values through getInstance().
 */
package app.player2;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import cast.panel.DeviceSelectionListener;
import cast.panel.SeekPreviewController;

import dlan.module.DlanSessionHolder;

import app.cast.PlayerUtils;

import hessian.Qimo;

import ht.StringRes;

import passport.VipStatus;

import eventbus.EventBus2;

import player.module.IntPairStore;
import player.module.SpeakerPlayerDataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

import com.velreren.baselib.utils.StringUtils2;

/**
 * Reached only through getInstance(); the private constructor keeps every caller on the same
 * object, so a field written by one caller is read by all the others.
 */
public class DlanPlayDataCenter {
   private static DlanPlayDataCenter instance;
   /**
    * Static rather than per instance; getCastVersion and setCastVersion read and write this one
    * shared value, which starts at 2.
    */
   public static int castVersion = 2;
   public static boolean casting;
   private static int fromSource;
   /**
    * Cache of config entries filled by findRateConfigByVut. The same Vector is the lock that
    * guards both the lazy parse and the lookup, so two threads cannot parse the config at the same
    * time.
    */
   private static final Vector<DlanPlayDataCenter.CastMemberRateConfigItem> rateConfigItems = new Vector();
   private int fakeRate;
   private int maxBitrate;
   private PreviewInfo previewInfo;
   private String playWhere;
   private String pushName;
   private int pushRate;
   private boolean pushEnabled;
   private int playSpeed = 100;
   private int castMode;
   private int selectedRate;
   private String sessionId;
   private int pushState;
   private String remoteTitle;
   private boolean paused;
   private int playStatus;
   private int lastPlayStatus;
   private int pushIndex;
   private int sourceIndex;
   private Qimo qimo;
   private QimoDevicesDesc currentDevice;
   private boolean loaded = false;
   private boolean preparing = false;
   /**
    * Starts as an empty list, but setQimoVideoList stores whatever it is given, null included, so
    * readers of getQimoVideoList must handle null.
    */
   private List<QimoVideoListItem> qimoVideoList = new ArrayList();
   /**
    * Rate ids offered for the current video. containsRate, resolveRate and resolveAlternateRate
    * test membership here, and findRateByLabel searches this list when cast mode is 0.
    */
   private List<Integer> rateIds = new ArrayList();
   /**
    * Holds only the entries that ErrorCodeMessage.parse accepted. getPushItems returns this same
    * list object, so a caller holding it sees later calls to setPushItems clear and refill it.
    */
   private final List<ErrorCodeMessage> pushItems = new Vector();
   private int volume = 100;
   /**
    * Bit mask tested by hasFlag; for example, flags 5 makes hasFlag1 and hasFlag4 true and
    * hasFlag2 false.
    */
   private long flags = 0L;
   /**
    * setCurrentPlayTime keeps this between 0 and duration. copyQimo uses it as the seek time of
    * the copy.
    */
   private int currentPlayTime = 0;
   private long startTime = 0L;
   private int retryCount = 0;
   private int duration = 0;
   private int castState = 0;
   private boolean playing = false;
   private boolean seeking = false;
   private boolean waitingVip = false;
   private boolean holding = false;
   private boolean pendingPush = false;
   private boolean active = true;
   private String pushSource = "";
   private int timeout = 30;
   private boolean pushBusy = false;
   private boolean autoPlay = true;
   private boolean showingTip = false;
   private int pendingCount = 0;
   /**
    * Counter for pending push lists: setNeedRePushList sets it to 3, countDownPushList lowers it
    * by one, and isPushListPending is true only while it is above 0.
    */
   private int pushCountdown = 0;
   private boolean havePushList = true;
   /**
    * Copy-on-write list, so getVutByRate and findRateByLabel iterate over a snapshot even while
    * setRateItems replaces the contents.
    */
   private final List<DlanPlayDataCenter.RateItem> rateItems = new CopyOnWriteArrayList();
   private final List<Integer> extraRates = new CopyOnWriteArrayList();
   /**
    * Runs the video-info request that requestPreviewImage makes when no matching preview is
    * cached.
    */
   private final VPlayHelper vPlayHelper = new VPlayHelper(1);
   private boolean transferring = false;
   private boolean switching = false;
   /**
    * Maps a fake rate to its vut array. setFakeRateVut fills it, getFirstVutOfFakeRate reads the
    * first element, and clearFakeRateVut empties it.
    */
   private final HashMap<Integer, int[]> fakeRateVuts = new HashMap();

   private DlanPlayDataCenter() {
   }

    /**
     * Merges the pushed video's album id, tv id and title into the play data of the top player
     * screen, so that screen describes the video being cast. It does nothing when no video is set
     * or when the top activity is not a player screen.
     */
    public void updatePlayerInfo() {
        if (this.qimo != null) {
            try {
                // getPlayerActivityId gives -1 when there is no player screen on top, and the
                // guard below also skips an id of 0.
                int activityId = this.getPlayerActivityId();
                if (activityId > 0) {
                    PlayData playData = SpeakerPlayerDataCenter.getInstance(activityId).getPlayData();
                    if (playData != null) {
                        // copyFrom keeps every other field of the existing play data; only the
                        // three values taken from the pushed video are replaced.
                        PlayData realPlayData = new PlayData.Builder().copyFrom(playData)
                                .albumId(this.qimo.getAlbum_id())
                                .tvId(this.qimo.getTv_id())
                                .title(this.qimo.getVideoName())
                                .build();
                        SpeakerPlayerDataCenter.getInstance(activityId).setPlayData(realPlayData);
                        // The PlayerInfo is rebuilt from the merged data and stored next to it, so
                        // both objects describe the same video.
                        PlayerInfo realPlayerInfo = PlayerInfoUtils.createFrom(realPlayData);
                        SpeakerPlayerDataCenter.getInstance(activityId).setPlayerInfo(realPlayerInfo);
                    }
                }
            } catch (Exception e) {
                // Debug builds rethrow the exception so the failure shows up; other builds print
                // it and leave the stored play data as it was.
                if (DebugLog.isDebug()) {
                    throw e;
                }

                e.printStackTrace();
            }

        }

    }

   /**
    * Only the four codes 19, 55, 60 and 93 count as VIP here; for any other code the result is
    * false.
    */
   public static boolean isVipVut(int vut) {
      return vut == 19 || vut == 55 || vut == 60 || vut == 93;
   }

   /**
    * Puts 55 and 60 in group 2 and gives -1 for every other code. mapRateToVut uses this group to
    * tell 600→55 from 600→5, and 800→60 from 800→10.
    */
   public static int getVipGroup(int vut) {
      return vut != 55 && vut != 60 ? -1 : 2;
   }

   /**
    * Collapses paired codes onto one base code: 14 and 17 become 4, 15 and 18 become 5, 16 and 19
    * become 10, 20 and 21 become 2. The codes 2, 4, 5, 10, 55, 60 and 93, and any unknown code,
    * come back unchanged; for example 17→4 and 93→93.
    */
   public static int normalizeVut(int vut) {
      if(vut != 2) {
         if(vut != 10) {
            if(vut != 55) {
               if(vut != 60) {
                  if(vut != 93) {
                     if(vut != 4) {
                        if(vut != 5) {
                           switch(vut) {
                           case 14:
                           case 17:
                              return 4;
                           case 15:
                           case 18:
                              return 5;
                           case 16:
                           case 19:
                              return 10;
                           case 20:
                           case 21:
                              return 2;
                           default:
                              return vut;
                           }
                        }

                        return 5;
                     }
                  }

                  return vut;
               }

               return 60;
            }

            return 55;
         }

         return 10;
      } else {
         return 2;
      }
   }

    /**
     * Gives an id only when the top activity's simple class name contains "BasePlayerActivity".
     * The id is looked up in IntPairStore under that activity's hashCode. With no top activity, or
     * any other activity on top, the result is -1.
     */
    private int getPlayerActivityId() {
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity != null) {
            return !currentActivity.getClass().getSimpleName().contains("BasePlayerActivity") ? -1 : IntPairStore.get(currentActivity.hashCode());
        } else {
            return -1;
        }
    }

   /**
    * Maps a vut code to a bitrate number, for example 17→500, 93→610 and 96→100. Paired codes
    * share a rate (16 and 19 both give 800), and an unknown code is returned as it is.
    */
   public static int mapVutToRate(int vut) {
      switch(vut) {
      case 1:
         return 200;
      case 2:
         return 300;
      case 3:
         return 400;
      case 4:
         return 500;
      case 5:
         return 600;
      case 10:
      case 16:
      case 19:
         return 800;
      default:
         return vut;
      case 14:
      case 17:
         return 500;
      case 15:
      case 18:
         return 600;
      case 20:
      case 21:
         return 300;
      case 55:
         return 600;
      case 60:
         return 800;
      case 93:
         return 610;
      case 96:
         return 100;
      }
   }

   /**
    * Table lookup from a vut code to the code used for the remote device, for example 14→17 and
    * 17→16. An unlisted vut is returned unchanged.
    */
   public static int mapVutToDlanCode(int vut) {
      switch(vut) {
      case 1:
         return 4;
      case 2:
         return 7;
      case 3:
         return 11;
      case 4:
         return 15;
      case 5:
         return 19;
      case 10:
         return 26;
      case 14:
         return 17;
      case 15:
         return 21;
      case 16:
         return 28;
      case 17:
         return 16;
      case 18:
         return 20;
      case 19:
         return 27;
      case 20:
         return 13;
      case 21:
         return 12;
      case 55:
         return 23;
      case 60:
         return 29;
      case 93:
         return 22;
      case 96:
         return 1;
      default:
         return vut;
      }
   }

   /**
    * Reverses mapVutToRate as far as the rates allow. Examples: (600, 2)→55, (600, -1)→5, (800,
    * 2)→60, 700→5, 850→10, 100→96, and an unknown 999 stays 999. Paired vuts come back as their
    * base code, so vut 14 gives rate 500, which maps back to 4.
    */
   public static int mapRateToVut(int rate, int vipGroup) {
      if(rate != 200) {
         if(rate != 300) {
            if(rate != 400) {
               if(rate != 500) {
                  if(rate != 600) {
                     if(rate == 610) {
                        return 93;
                     } else if(rate != 650 && rate != 700) {
                        if(rate != 800) {
                           if(rate != 850) {
                              return rate != 100 ? rate : 96;
                           } else {
                              return 10;
                           }
                        } else {
                           if(vipGroup == 2) {
                              return 60;
                           } else {
                              return 10;
                           }
                        }
                     } else {
                        return 5;
                     }
                  } else {
                     if(vipGroup == 2) {
                        return 55;
                     } else {
                        return 5;
                     }
                  }
               } else {
                  return 4;
               }
            } else {
               return 3;
            }
         } else {
            return 2;
         }
      } else {
         return 1;
      }
   }

   /**
    * Same as mapRateToVut with vipGroup -1, so 600 and 800 always come back as 5 and 10.
    */
   public static int mapRateToVutDefault(int rate) {
      return mapRateToVut(rate, -1);
   }

   /**
    * The states 0, 1, 2 and 5 count as playing; setPlayStatus uses this to fill the isPlaying
    * value of the event it posts.
    */
   public static boolean isPlayingState(int state) {
      return state == 0 || state == 1 || state == 2 || state == 5;
   }

    /**
     * Finds the config entry whose comma-separated vip_type list holds firstVut as an exact
     * string. For example, "55,60" matches 60, but the entry " 60" does not, because entries are
     * not trimmed. It returns the first match in config order, or null.
     */
    private static DlanPlayDataCenter.CastMemberRateConfigItem findRateConfigByVut(int firstVut) {
        DebugLog.d("DlanPlayDataCenter", " getCastMemberRateConfigItemByVut # firstVut:" + firstVut);
        Vector lock = rateConfigItems;
        synchronized(lock) {
            DlanPlayDataCenter.CastMemberRateConfigItem item;
            // The config is parsed lazily. If the JSON is bad or yields no entry with a vip_type,
            // the cache stays empty and the next call parses it again.
            if(rateConfigItems.isEmpty()) {
                String json = SpeakerConfigUtils.getDlnaCastDetail();
                DebugLog.d("DlanPlayDataCenter", new Object[]{" getCastMemberRateConfigItemByVut # json:", json});

                try {
                    JSONArray array = new JSONArray(json);

                    for(int index = 0; index < array.length(); ++index) {
                        JSONObject jsonObject = array.getJSONObject(index);
                        DlanPlayDataCenter.CastMemberRateConfigItem configItem = new DlanPlayDataCenter.CastMemberRateConfigItem();
                        configItem.fromJson(jsonObject);
                        // Entries without a vip_type could never match a lookup, so they are left
                        // out of the cache.
                        if(!TextUtils.isEmpty(configItem.getVipType())) {
                            rateConfigItems.add(configItem);
                            configItem.logDetails();
                        }
                    }
                } catch (JSONException e) {
                    DebugLog.e("DlanPlayDataCenter", e);
                }
            }

            // The cache is still filled for a firstVut of 0 or less, but such a value is logged
            // and returns null without a search.
            if(firstVut > 0) {
                Iterator<DlanPlayDataCenter.CastMemberRateConfigItem> iterator = rateConfigItems.iterator();

                search:
                while(true) {
                    while(true) {
                        if(!iterator.hasNext()) {
                            break search;
                        }

                        item = iterator.next();
                        String vipType = item.getVipType();
                        DebugLog.d("DlanPlayDataCenter", new Object[]{" getCastMemberRateConfigItemByVut # firstVut:", Integer.valueOf(firstVut), ",vipType", vipType});
                        if(!TextUtils.isEmpty(vipType)) {
                            String[] vipTypes = vipType.split(",");

                            for(int index = 0; index < vipTypes.length; ++index) {
                                String type = vipTypes[index];
                                if(TextUtils.equals(type, String.valueOf(firstVut))) {
                                    DebugLog.d("DlanPlayDataCenter", " getCastMemberRateConfigItemByVut # found Item:");
                                    item.logDetails();
                                    return item;
                                }
                            }
                        }
                    }
                }
            } else {
                DebugLog.d("DlanPlayDataCenter", new Object[]{" getCastMemberRateConfigItemByVut # Invalid firstVut:", Integer.valueOf(firstVut), ",ignore!"});
            }

            return null;
        }
    }

   /**
    * Returns the mark text of the entry matching firstVut, or "" when no entry matches, so callers
    * always get a non-null string unless the stored mark itself is null.
    */
   public static String getVipMarkText(int firstVut) {
      DebugLog.d("DlanPlayDataCenter", new Object[]{" getVipMarkTextByVut # firstVut:", Integer.valueOf(firstVut)});
      DlanPlayDataCenter.CastMemberRateConfigItem item = findRateConfigByVut(firstVut);
      if(item == null) {
         DebugLog.d("DlanPlayDataCenter", new Object[]{" getVipMarkTextByVut # item null!"});
         return "";
      } else {
         String mark = item.getMark();
         DebugLog.d("DlanPlayDataCenter", new Object[]{" getVipMarkTextByVut # mark:", mark});
         return mark;
      }
   }

    /**
     * Lazily creates the single instance. The method is synchronized on the class, so concurrent
     * first calls still create only one object.
     */
    public static synchronized DlanPlayDataCenter getInstance() {
        if (instance == null) {
            synchronized(DlanPlayDataCenter.class) {
                if(instance == null) {
                    instance = new DlanPlayDataCenter();
                }
            }
        }

        return instance;
    }

   /**
    * qimo must not be null, because the log line reads its ids before storing it. Storing a new
    * video also pushes its ids and title into the top player screen through updatePlayerInfo.
    */
   public void setQimo(Qimo qimo, String where) {
      DebugLog.i("DlanPlayDataCenter", new Object[]{"setQimo a: ", qimo.getAlbum_id(), " t : ", qimo.getTv_id(), " where : ", where});
      this.qimo = qimo;
      this.playWhere = where;
      this.updatePlayerInfo();
   }

   public int getCastVersion() {
      return castVersion;
   }

   public void setCastVersion(int version) {
      castVersion = version;
   }

   public String getPlayWhere() {
      return this.playWhere;
   }

   private void setLastPlayStatus(int status) {
      this.lastPlayStatus = status;
   }

   public int getLastPlayStatus() {
      return this.lastPlayStatus;
   }

   /**
    * Only a video whose ctype is "3" counts as VIP content; with no video set the answer is false.
    */
   public Boolean isVipContent() {
      return this.qimo == null?Boolean.valueOf(false):"3".equals(this.qimo.getCtype());
   }

   public boolean getCasting() {
      return casting;
   }

   public void setCasting(boolean isCasting) {
      casting = isCasting;
   }

    public int getCastMode() {
        return castMode;
    }

    public void setCastMode(int castMode) {
        this.castMode = castMode;
    }

   /**
    * True only for 10, 16 and 19, the three codes that mapVutToRate sends to 800.
    */
   public boolean isPartnerType(int vut) {
      return vut == 10 || vut == 16 || vut == 19;
   }

   public void setFromSource(int source) {
      fromSource = source;
   }

   public int getFromSource() {
      return fromSource;
   }

   /**
    * A video must have been set through setQimo first, since the converted source is written
    * straight into it.
    */
   public void applyFromSource() {
      int source = PlayerUtils.getCurrentPosition(fromSource);
      this.qimo.setFromSource(source);
   }

    /**
     * Delivers a seek-preview description for a video to the listener by one of three paths. With
     * no ids at all, it clears the cache and passes null. For the same ids as the cache, it passes
     * the cached value without a request. Otherwise it requests video info asynchronously and
     * answers from the callback.
     */
    public void requestPreviewImage(final String albumId, final String tvId, final DeviceSelectionListener listener) {
        if(TextUtils.isEmpty(albumId) && TextUtils.isEmpty(tvId)) {
            this.previewInfo = null;
            if(listener != null) {
                listener.onDeviceSelected((PreviewInfo) null);
            }
        } else if(!this.isSamePreview(albumId, tvId)) {
            IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse response) {
                    PreviewImage previewImage = response.getPlayerVideoInfo().getPreViewImg();
                    // The cache is replaced only inside the callback, so until the request
                    // answers, getPreviewInfo still returns the previous preview.
                    DlanPlayDataCenter.this.previewInfo = new PreviewInfo(albumId, tvId, previewImage);
                    if(listener != null) {
                        listener.onDeviceSelected(DlanPlayDataCenter.this.previewInfo);
                    }
                    // On success the preview image is also handed to SeekPreviewController for
                    // display; the failure path does not do this.
                    SeekPreviewController.showPreviewImage(QyContext.getAppContext(), previewImage, null);
                }

                @Override
                public void onFail(int code, Object error) {
                    DebugLog.w("DlanPlayDataCenter", "request vPlay all info fail.");
                    // On failure it falls back to preview data from a download record; without
                    // one, the cache is cleared and the listener gets null.
                    DownloadObject download = DlanPlayDataCenter.this.getCurrentDownload();
                    if(download != null) {
                        PreviewImage previewImage = DlanPlayDataCenter.this.buildPreviewImage(download);
                        DlanPlayDataCenter.this.previewInfo = new PreviewInfo(albumId, tvId, previewImage);
                        if(listener != null) {
                            listener.onDeviceSelected(DlanPlayDataCenter.this.previewInfo);
                        }
                    } else {
                        DlanPlayDataCenter.this.previewInfo = null;
                        if(listener != null) {
                            listener.onDeviceSelected((PreviewInfo) null);
                        }
                    }
                }
            };
            // The request asks for content types 1, 2 and 3 with the common parameters and the
            // current passport adapter attached.
            VPlayParam param = (new VPlayParam.Builder()).albumId(albumId).tvId(tvId).contentType("1,2,3").needCommonParam(true).passportAdapter(VipStatus.getPassportAdapter()).build();
            this.vPlayHelper.requestVPlay(QyContext.getAppContext(), param, callback);
        } else if(listener != null) {
            // Cache hit: the listener gets the cached object and no request is made.
            listener.onDeviceSelected(this.previewInfo);
        }

    }

    public DownloadObject getCurrentDownload() {
        return null;
    }

    /**
     * Builds a preview from a download record's image URL, rule, interval and video duration, then
     * calls initIndexSize; a null record gives null.
     */
    public PreviewImage buildPreviewImage(DownloadObject download) {
        if(download == null) {
            return null;
        } else {
            PreviewImage previewImage = new PreviewImage();
            previewImage.preImgUrl(download.preImgUrl).rule(download.preImgRule).interval(download.preImgInterval).duration((int)download.videoDuration).initIndexSize();
            return previewImage;
        }
    }

   /**
    * False whenever nothing is cached. Otherwise both the tv id and the album id must match;
    * TextUtils.equals treats two nulls as equal.
    */
   public boolean isSamePreview(String albumId, String tvId) {
      return this.previewInfo == null?false:TextUtils.equals(this.previewInfo.getTvId(), tvId) && TextUtils.equals(this.previewInfo.getAlbumId(), albumId);
   }

   public PreviewInfo getPreviewInfo() {
      return this.previewInfo;
   }

   public void setCurrentDevice(QimoDevicesDesc device) {
      this.currentDevice = device;
   }

   @Deprecated
   public String getAlbumId() {
      Qimo current = this.qimo;
      if(current != null) {
         return current.getAlbum_id();
      }

      return "";
   }

   @Deprecated
   public String getTvId() {
      Qimo current = this.qimo;
      if(current != null) {
         return current.getTv_id();
      }

      return "";
   }

   /**
    * Keeps, in input order, the rates that resolveRate maps to themselves. With rateIds [4, 14],
    * the input [4, 14, 17] gives [4, 17]: 14 resolves to 4, so it is dropped. A null input gives
    * an empty list.
    */
   public List<Integer> filterSupportedRates(List<Integer> rates) {
      ArrayList result = new ArrayList();
      if(rates != null) {
         Iterator iterator = rates.iterator();

         while(iterator.hasNext()) {
            Integer rate = (Integer)iterator.next();
            if(this.resolveRate(rate.intValue()) == rate.intValue()) {
               result.add(rate);
            }
         }
      }

      return result;
   }

   /**
    * Keeps only the rates that resolveAlternateRate maps to themselves. Since that holds only for
    * 14, 15, 16 and 20, those are the only values that pass. Any 20 is moved to the end once, so
    * [20, 14, 16] gives [14, 16, 20], and several 20s collapse into one.
    */
   public List<Integer> filterAlternateRates(List<Integer> rates) {
      List<Integer> result = new ArrayList();
      if(rates != null) {
         boolean hasRate20 = false;
         for(Integer rate : rates) {
            if(this.resolveAlternateRate(rate.intValue()) == rate.intValue()) {
               // 20 is moved to the end of the list
               if(rate.intValue() == 20) {
                  hasRate20 = true;
                  continue;
               }
               result.add(rate);
            }
         }

         if(hasRate20) {
            result.add(Integer.valueOf(20));
         }
      }

      return result;
   }

    /**
     * Works only when cast mode is 1; in any other mode the result is 0. It takes the first
     * enabled RateItem whose rate equals fakeRate and has a non-empty vut array, and returns that
     * array's first vut; with no such item it returns 0.
     */
    public int getVutByRate(int fakeRate) {
        int vut = 0;
        if (getCastMode() == 1) {
            if (getRateItems() != null) {
                for (DlanPlayDataCenter.RateItem item : getRateItems()) {
                    if (item.rate == fakeRate && item.getEnabled()) {
                        int[] vuts = item.getVuts();
                        if (vuts != null && vuts.length > 0) {
                            vut = vuts[0];
                            break;
                        }
                    }
                }
            }
        }
        return vut;
    }

    public void setPushName(String name) {
        this.pushName = name;
    }

    public String getPushName() {
        return this.pushName;
    }

    /** The order of the cast video within its album. */
    public void setPushRate(int order) {
        this.pushRate = order;
    }

    public int getPushRate() {
        return this.pushRate;
    }

    /** Whether the cast video needs a purchase, as its m3u8 answer tells. */
    public void setPushEnabled(boolean needPurchase) {
        this.pushEnabled = needPurchase;
    }

    public boolean getPushEnabled() {
        return this.pushEnabled;
    }

    /** The play speed the TV last accepted, in percent (100 is normal). */
    public void setPlaySpeed(int speed) {
        this.playSpeed = speed;
    }

    public int getPlaySpeed() {
        return this.playSpeed;
    }

    public List<ErrorCodeMessage> getPushItems() {
        return this.pushItems;
    }

    /**
     * Clearing first means a call with no items, or with no parseable items, leaves the list empty
     * rather than keeping the old entries.
     */
    public void setPushItems(List<String> items) {
        this.pushItems.clear();
        if(!StringUtils2.isEmptyList(items)) {
            for(String item : items) {
                ErrorCodeMessage message = ErrorCodeMessage.parse(item);
                if(message != null) {
                    this.pushItems.add(message);
                }
            }
        }
    }

    public void setPushState(int state) {
        this.pushState = state;
    }

    public int getPushState() {
        return this.pushState;
    }

    public void setRemoteTitle(String title) {
        this.remoteTitle = title;
    }

    public String getRemoteTitle() {
        return this.remoteTitle;
    }

    public void setMaxBitrate(int bitrate) {
        this.maxBitrate = bitrate;
    }

    public int getMaxBitrate() {
        return this.maxBitrate;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public boolean hasFlag1() {
        return this.hasFlag(1L);
    }

    public boolean hasFlag2() {
        return this.hasFlag(2L);
    }

    public boolean hasFlag4() {
        return this.hasFlag(4L);
    }

    public boolean isFlagsZero() {
        return this.flags == 0L;
    }

    /**
     * True when any bit of mask is set in flags; every caller passes a single bit.
     */
    private boolean hasFlag(long mask) {
        return (this.flags & mask) != 0L;
    }

    /**
     * Values above the current duration are ignored with a warning, so the old time stays. Values
     * of 0 or less are stored as 0. While duration is still 0, any positive time is ignored, so
     * setDuration should come first.
     */
    public void setCurrentPlayTime(int playTime) {
        if(playTime > this.getDuration()) {
            DebugLog.w("DlanPlayDataCenter", " currentPlayTime > duration ");
        } else {
            if(playTime > 0) {
                this.currentPlayTime = playTime;
            } else {
                this.currentPlayTime = 0;
            }
        }
    }

    public int getCurrentPlayTime() {
        return this.currentPlayTime;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setHavePushList(boolean havePushList) {
        DebugLog.i("PLAYER_CAST", new Object[]{"DlanPlayDataCenter", ":setHavePushList:", Boolean.valueOf(havePushList)});
        this.havePushList = havePushList;
    }

    public boolean getHavePushList() {
        return this.havePushList;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean getShowingTip() {
        return this.showingTip;
    }

    public void setShowingTip(boolean showing) {
        this.showingTip = showing;
    }

    public void setPushIndex(int index) {
        this.pushIndex = index;
    }

    public int getPushIndex() {
        return this.pushIndex;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setPushBusy(boolean busy) {
        this.pushBusy = busy;
    }

    public boolean getPushBusy() {
        return this.pushBusy;
    }

    public boolean getAutoPlay() {
        return this.autoPlay;
    }

    public void setPushSource(String source) {
        DebugLog.i("DlanPlayDataCenter", new Object[]{" setPushSource:", source});
        this.pushSource = source;
    }

    public String getPushSource() {
        DebugLog.i("DlanPlayDataCenter", new Object[]{" getPushSource: ", this.pushSource});
        return this.pushSource;
    }

    public void setRateIds(List<Integer> rateIds) {
        this.rateIds = rateIds;
    }

    public List<Integer> getRateIds() {
        return this.rateIds;
    }

   /**
    * Linear scan of rateIds; a null list or an absent rate gives false.
    */
   public boolean containsRate(int rate) {
      if(this.rateIds != null) {
         Iterator iterator = this.rateIds.iterator();

         while(iterator.hasNext()) {
            Integer rateId = (Integer)iterator.next();
            if(rateId.intValue() == rate) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Maps a rate to its alternate code, but only when rateIds offers that code. For example, 2 or
    * 21 give 20 if 20 is offered, and 5, 18 or 55 give 15 if 15 is offered. The codes 14, 15, 16
    * and 20 map to themselves, and everything else gives -1.
    */
   public int resolveAlternateRate(int rate) {
      switch(rate) {
      case 2:
      case 21:
         if(this.containsRate(20)) {
            return 20;
         }

         return -1;
      case 4:
      case 17:
         if(this.containsRate(14)) {
            return 14;
         }

         return -1;
      case 5:
      case 18:
      case 55:
         if(this.containsRate(15)) {
            return 15;
         }

         return -1;
      case 10:
      case 19:
      case 60:
         if(this.containsRate(16)) {
            return 16;
         }

         return -1;
      case 14:
      case 15:
      case 16:
      case 20:
         return rate;
      default:
         return -1;
      }
   }

   public boolean getSeeking() {
      return this.seeking;
   }

   public void setSeeking(boolean seeking) {
      this.seeking = seeking;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public void setRetryCount(int count) {
      this.retryCount = count;
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }

   public int getDuration() {
      return this.duration;
   }

   public int getPlayStatus() {
      return this.playStatus;
   }

    /**
     * Posts a CurrentDevicePlayStatusChangedEvent only when the status actually changes. The
     * previous status is always moved into lastPlayStatus first, so repeating a status makes
     * lastPlayStatus equal to the current one.
     */
    public void setPlayStatus(int status) {
        if (this.playStatus != status) {
            boolean isPlaying = isPlayingState(status);
            QimoDevicesDesc device;
            try {
                // If the connected device cannot be fetched, release builds post the event with a
                // null device, while debug builds rethrow the exception.
                device = DlanSessionHolder.getInstance().getDlanPlayer().getDeviceManager().getConnectedDevice();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
                device = null;
            }

            CurrentDevicePlayStatusChangedEvent event = new CurrentDevicePlayStatusChangedEvent(device, isPlaying);
            EventBus2.getInstance().post(event);
        }

        // This must run before the assignment below, or lastPlayStatus would get the new value
        // instead of the old one.
        this.setLastPlayStatus(this.playStatus);
        this.playStatus = status;
    }

   public void setPreparing(boolean preparing) {
      this.preparing = preparing;
   }

   public boolean getPreparing() {
      return this.preparing;
   }

   public int getFakeRate() {
      return this.fakeRate;
   }

   public void setFakeRate(int rate) {
      this.fakeRate = rate;
   }

   public int getSelectedRate() {
      return this.selectedRate;
   }

   public void setSelectedRate(int rate) {
      this.selectedRate = rate;
   }

    /**
     * Returns the string resource for 100, 125, 150 or 200; any other value comes back as its
     * decimal text, for example 75 gives "75".
     */
    public String getRateName(int rate) {
        String name = String.valueOf(rate);
        switch (rate) {
            case 100:
                name = QyContext.getAppContext().getString(StringRes.RATE_100);
                break;
            case 125:
                name = QyContext.getAppContext().getString(StringRes.RATE_125);
                break;
            case 150:
                name = QyContext.getAppContext().getString(StringRes.RATE_150);
                break;
            case 200:
                name = QyContext.getAppContext().getString(StringRes.RATE_200);
        }

        return name;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoaded() {
        return this.loaded;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Not limited at zero: extra calls push the counter below 0, which isPushListPending still
     * reports as not pending.
     */
    public void countDownPushList() {
        DebugLog.i("PLAYER_CAST", new Object[]{"DlanPlayDataCenter", ":countDownNeedPushList"});
        --this.pushCountdown;
    }

    public void setNeedRePushList() {
        DebugLog.i("PLAYER_CAST", new Object[]{"DlanPlayDataCenter", ":setNeedRePushList"});
        this.pushCountdown = 3;
    }

    public void clearPushList() {
        DebugLog.i("PLAYER_CAST", new Object[]{"DlanPlayDataCenter", ":donePushList"});
        this.pushCountdown = 0;
    }

    /**
     * After setNeedRePushList, this stays true through two countDownPushList calls and turns false
     * on the third (3→2→1→0).
     */
    public boolean isPushListPending() {
        return this.pushCountdown > 0;
    }

   /**
    * Maps a rate to the code that rateIds actually offers. The base codes 1, 2, 3, 4, 5, 10, 55,
    * 60, 93 and 96, and the codes 17, 18, 19 and 21, map to themselves. Codes 14, 15, 16 and 20
    * try their base code first and then their paired code. Anything else gives -1.
    */
   public int resolveRate(int rate) {
      int resolved;
      if(rate != 1 && rate != 2 && rate != 3 && rate != 4 && rate != 5 && rate != 10 && rate != 55 && rate != 60 && rate != 93 && rate != 96) {
         switch(rate) {
         // Example: with rateIds [17], rate 14 gives 17; with [4, 17] it gives 4, because the base
         // code is checked first; with neither it gives -1.
         case 14:
            if(this.containsRate(4)) {
               resolved = 4;
            } else if(this.containsRate(17)) {
               resolved = 17;
            } else {
               resolved = -1;
            }
            break;
         case 15:
            if(this.containsRate(5)) {
               resolved = 5;
            } else if(this.containsRate(18)) {
               resolved = 18;
            } else {
               resolved = -1;
            }
            break;
         case 16:
            if(this.containsRate(10)) {
               resolved = 10;
            } else if(this.containsRate(19)) {
               resolved = 19;
            } else {
               resolved = -1;
            }
            break;
         case 17:
         case 18:
         case 19:
         case 21:
            resolved = rate;
            break;
         case 20:
            if(this.containsRate(2)) {
               resolved = 2;
            } else if(this.containsRate(21)) {
               resolved = 21;
            } else {
               resolved = -1;
            }
            break;
         default:
            resolved = -1;
         }
      } else {
         resolved = rate;
      }

      return resolved;
   }

   public void setAutoPlay(boolean autoPlay) {
      this.autoPlay = autoPlay;
   }

   public boolean getHolding() {
      return this.holding;
   }

   public void setHolding(boolean holding) {
      this.holding = holding;
   }

   public boolean getWaitingVip() {
      return this.waitingVip;
   }

   public void setWaitingVip(boolean waiting) {
      this.waitingVip = waiting;
   }

   public List<DlanPlayDataCenter.RateItem> getRateItems() {
      return this.rateItems;
   }

   /**
    * The contents are copied into the copy-on-write list, so later changes to items do not affect
    * it; a null items list makes addAll throw.
    */
   public void setRateItems(List<DlanPlayDataCenter.RateItem> items) {
      this.rateItems.clear();
      this.rateItems.addAll(items);
   }

   public void setSwitching(boolean switching) {
      this.switching = switching;
   }

   public void setSessionId(String id) {
      this.sessionId = id;
   }

   public String getSessionId() {
      return this.sessionId;
   }

   /**
    * The size is logged only for a non-null list, but null is still stored.
    */
   public void setQimoVideoList(List<QimoVideoListItem> videoList) {
      if(videoList != null) {
         StringBuilder message = new StringBuilder();
         message.append(" setmQimoVedioList List size is : ");
         message.append(videoList.size());
         DebugLog.i("DlanPlayDataCenter", message.toString());
      }

      this.qimoVideoList = videoList;
   }

   public List<QimoVideoListItem> getQimoVideoList() {
      return this.qimoVideoList;
   }

   public void setPlaying(boolean playing) {
      this.playing = playing;
   }

   public boolean isPlaying() {
      return this.playing;
   }

   /**
    * A null array is ignored, and any earlier mapping for that fake rate is kept; a non-null array
    * replaces the old one.
    */
   public void setFakeRateVut(int fakeRate, int[] vuts) {
      DebugLog.d("DlanPlayDataCenter", new Object[]{"setFakeRateVut # fakeRate:", Integer.valueOf(fakeRate), ",vut:", vuts});
      if(vuts == null) {
         DebugLog.d("DlanPlayDataCenter", new Object[]{"setFakeRateVut # vut null, ignore!"});
      } else {
         this.fakeRateVuts.put(Integer.valueOf(fakeRate), vuts);
      }
   }

   /**
    * Returns the first vut stored for fakeRate, or 0 when none is stored or the stored array is
    * empty.
    */
   public int getFirstVutOfFakeRate(int fakeRate) {
      DebugLog.d("DlanPlayDataCenter", new Object[]{"getFakeRateFirstVut # fakeRate:", Integer.valueOf(fakeRate)});
      int[] vuts = this.fakeRateVuts.get(Integer.valueOf(fakeRate));
      if(vuts != null && vuts.length != 0) {
         DebugLog.d("DlanPlayDataCenter", new Object[]{"getFakeRateFirstVut # firstVut:", Integer.valueOf(vuts[0])});
         return vuts[0];
      } else {
         DebugLog.d("DlanPlayDataCenter", new Object[]{"getFakeRateFirstVut # vut Empty!"});
         return 0;
      }
   }

   public void clearFakeRateVut() {
      DebugLog.d("DlanPlayDataCenter", new Object[]{"clearFakeRateVut #"});
      this.fakeRateVuts.clear();
   }

    public int getSourceIndex() {
        return this.sourceIndex;
    }

    public void setSourceIndex(int index) {
        this.sourceIndex = index;
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    /**
     * Returns the first candidate rate whose short label contains label as a substring, or -1.
     * Labels are shared: 3, 4, 17 and 20 all use the same short text, so with candidates [4, 20],
     * text matching that label returns 4.
     */
    public int findRateByLabel(String label) {
        try {
            List<Integer> rates = new ArrayList<>();

            try {
                // Cast mode 0 searches rateIds directly; any other mode collects the rate of each
                // RateItem in list order.
                if (this.getCastMode() == 0) {
                    rates = this.rateIds;
                } else {
                    if (!CollectionUtils.isCollectionEmpty(this.rateItems)) {
                        Iterator<DlanPlayDataCenter.RateItem> iterator = this.rateItems.iterator();
                        while (iterator.hasNext()) {
                            rates.add(iterator.next().rate);
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }

            if (!CollectionUtils.isCollectionEmpty(rates)) {
                Iterator<Integer> rateIterator = rates.iterator();
                while (rateIterator.hasNext()) {
                    int rate = rateIterator.next();
                    String rateLabel = this.getRateLabel(rate, true);
                    // getRateLabel gives null for unknown rates, and the emptiness check skips
                    // those before contains is called.
                    if (!TextUtils.isEmpty(rateLabel) && rateLabel.contains(label)) {
                        return rate;
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Picks the short or the full string resource for a rate; several rates share one label, as
     * grouped by the cases below. An unknown rate logs a warning and returns null, which
     * findRateByLabel relies on to skip it.
     */
    public String getRateLabel(int rate, boolean isShort) {
        switch(rate) {
        case 1:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_1_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_1_FULL);
        case 96:
            return QyContext.getAppContext().getString(StringRes.RATE_96);
        case 2:
        case 21:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_2_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_2_FULL);
        case 3:
        case 4:
        case 17:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_20_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_20_FULL);
        case 5:
        case 18:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_15_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_15_FULL);
        case 10:
        case 19:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_16_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_16_FULL);
        case 14:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_14_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_14_FULL);
        case 15:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_15_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_15_FULL);
        case 16:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_16_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_16_FULL);
        case 20:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_20_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_20_FULL);
        case 55:
            return QyContext.getAppContext().getString(StringRes.RATE_55);
        case 60:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_60_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_60_FULL);
        case 93:
            if(isShort) {
                return QyContext.getAppContext().getString(StringRes.RATE_93_SHORT);
            }

            return QyContext.getAppContext().getString(StringRes.RATE_15_FULL);
        default:
            String message = "Dlan rate not match use default rate ";
            DebugLog.w("DlanPlayDataCenter", message, Integer.valueOf(rate));
            return null;
        }
    }

   /**
    * Returns the audio track of the pushed video, or -1 when none is set.
    */
   public int getAudioTrack() {
      Qimo current = this.getQimo();
      return current == null?-1:current.getAudioTrack();
   }

   public int getCastState() {
      return this.castState;
   }

   public void setCastState(int state) {
      DebugLog.i("DlanPlayDataCenter", new Object[]{" setCastState ", Integer.valueOf(state), ""});
      this.castState = state;
   }

   public Qimo getQimo() {
      return this.qimo;
   }

   /**
    * Builds a new record with the same album and tv ids and copies the listed fields; any field
    * not listed takes the Builder default. Its seek time is the current play time rather than the
    * original's, so pushing the copy resumes from where playback is now.
    */
   public Qimo copyQimo() {
      if(this.qimo == null) {
         return null;
      } else {
         Qimo copy = (new Qimo.Builder(this.qimo.getAlbum_id(), this.qimo.getTv_id())).build();
         copy.setSeekTime(this.currentPlayTime);
         copy.setResolution(this.qimo.getResolution());
         copy.setVideoName(this.qimo.getVideoName());
         copy.setpListId(this.qimo.getpListId());
         copy.setChannel_id(this.qimo.getChannel_id());
         copy.setProgram_id(this.qimo.getProgram_id());
         copy.setBoss(this.qimo.getBoss());
         copy.setCtype(this.qimo.getCtype());
         copy.setLocalPath(this.qimo.getLocalPath());
         copy.setAudioTrack(this.qimo.getAudioTrack());
         return copy;
      }
   }

   public void setPendingPush(boolean pending) {
      this.pendingPush = pending;
   }

    public boolean getPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

   /**
    * One entry of the cast-detail JSON config; findRateConfigByVut matches its vip_type and
    * getVipMarkText reads its mark.
    */
   private static class CastMemberRateConfigItem {
      private static final String TAG;
      private String vipType = "";
      private String coverHeaderTitle = "";
      private String coverTitle = "";
      private String coverButton = "";
      private String coverTitleLink = "";
      private String creativeTitle = "";
      private String mark = "";
      private String title1080On = "";
      private String title1080Off = "";

      static {
         TAG = "e$b";
      }

      /**
       * Reads each key with "" as the default, so a missing key leaves an empty string rather than
       * null. A null object leaves every field at its initial "".
       */
      public void fromJson(JSONObject jsonObject) {
         if(jsonObject == null) {
            DebugLog.w(TAG, new Object[]{"fromJson # jsonObject null!"});
         } else {
            DebugLog.w(TAG, new Object[]{"fromJson # jsonObject:", jsonObject.toString()});
            this.vipType = jsonObject.optString("vip_type", "");
            this.coverTitle = jsonObject.optString("cover_tittle", "");
            this.coverButton = jsonObject.optString("cover_button", "");
            this.coverTitleLink = jsonObject.optString("cover_title_link", "");
            this.coverHeaderTitle = jsonObject.optString("cover_header_title", "");
            this.creativeTitle = jsonObject.optString("creative_title", "");
            this.mark = jsonObject.optString("mark", "");
            this.title1080On = jsonObject.optString("tittle_DLNA1080P_on", "");
            this.title1080Off = jsonObject.optString("tittle_DLNA1080P_off", "");
         }
      }

      public String getMark() {
         return this.mark;
      }

      public String getVipType() {
         return this.vipType;
      }

      public void logDetails() {
         DebugLog.d(TAG, new Object[]{" mVipType=", this.vipType, ",mCoverTitle=", this.coverTitle,
                 ",mCoverButton=", this.coverButton, ",mCoverTitleLink=", this.coverTitleLink,
                 ",mCreativeTitle=", this.creativeTitle, ",mMark=", this.mark,
                 ",mCoverHeaderTitle:", this.coverHeaderTitle, ",mTitle1080On=", this.title1080On,
                 ",mTitle1080Off=", this.title1080Off});
      }
   }

   /**
    * One selectable rate in cast mode 1. It starts with rate 1, disabled and with no vut array.
    * getVutByRate uses it only when it is enabled and its vut array is non-empty.
    */
   public static class RateItem {
      public String label = "";
      public int rate = 1;
      private boolean enabled = false;
      private int vutIndex = 0;
      private int[] vuts = null;

      public int[] getVuts() {
         return this.vuts;
      }

      public boolean getEnabled() {
         return this.enabled;
      }

      public void setVutIndex(int index) {
         this.vutIndex = index;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public void setVuts(int[] vuts) {
         this.vuts = vuts;
      }
   }
}
