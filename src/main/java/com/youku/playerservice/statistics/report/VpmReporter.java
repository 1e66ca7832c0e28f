/*
 * Routes playback telemetry events to one of two monitoring back ends. Each typed commit method
 * returns after a debug log when any argument is null. Otherwise, when VpmMonitor.useMotuMonitor()
 * returns true, it hands both objects to the matching MotuVideoPlayerMonitor method. When it
 * returns false, the method registers the event under module "vpm" on its first call, using fixed
 * dimension and measure names plus any extension keys, and then commits the objects' maps. Static
 * Boolean flags record which events are already registered, so the first call for an event fixes
 * its registered names. commitOneChange and commitHeartBeat always use VpmMonitor, while isSampled
 * and commitFail pick between AppMonitor and VpmMonitor.
 */
package com.youku.playerservice.statistics.report;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuRequestErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuRequestErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentInfo;
import com.alibaba.motu.videoplayermonitor.fluentStatistics.FluentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.smoothSwitchStatistics.SmoothSwitchStatisticsInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.youku.player.log.PlayerLog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VpmReporter {

    private static Boolean samplingChecked = false;
    /**
     * Each flag from here on starts false and is set true right after its event is registered with
     * VpmMonitor. None is reset in this class, so each event name is registered at most once while
     * the class stays loaded.
     */
    private static Boolean requestErrLogged = false;
    private static Boolean beforePlayErrLogged = false;
    private static Boolean playingErrLogged = false;
    private static Boolean impairmentLogged = false;
    private static Boolean fluentLogged = false;
    private static Boolean smoothSwitchLogged = false;
    private static Boolean playKeyLogged = false;
    private static Boolean adPlayErrLogged = false;
    private static Boolean oneChangeLogged = false;
    private static Boolean heartBeatLogged = false;

    /**
     * Reports an ad playback failure as the "adPlay" event; nothing is sent unless both arguments
     * are non-null.
     */
    public static void commitAdPlayErr(MotuAdPlayErrorInfo adErrInfo, MotuAdPlayErrStatisticsInfo errStatisticsInfo) {
        if (adErrInfo == null || errStatisticsInfo == null) {
            PlayerLog.debug("VPM", "adErrInfo is null");
            return;
        }

        // The back end is checked again on every call, so if useMotuMonitor() changes its answer,
        // the next commit follows it without the registration flags being reset.
        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(adErrInfo, errStatisticsInfo);
        } else {
            String eventName = "adPlay";
            if (!adPlayErrLogged) {
                // LinkedHashSet keeps the fixed names first, in insertion order, followed by any
                // extension keys; an extension key equal to a fixed name is stored once.
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoFormat");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("adErrorType");
                dimensions.add("adErrorCode");
                dimensions.add("adType");
                dimensions.add("adPhase");
                dimensions.add("isOnline");
                dimensions.add("isVip");
                dimensions.add("isReqAd");
                // Only the extension keys present on this first call join the registration; keys
                // that first appear in a later call's extInfoData are not added.
                if (adErrInfo.extInfoData != null && adErrInfo.extInfoData.size() > 0) {
                    dimensions.addAll(adErrInfo.extInfoData.keySet());
                }

                Set<String> measures = new LinkedHashSet<String>();
                measures.add("adFailExposure");
                measures.add("adCount");
                measures.add("adFailCount");
                if (errStatisticsInfo.extStatisticsData != null && errStatisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(errStatisticsInfo.extStatisticsData.keySet());
                }

                // The flag is set only after register returns, so if register throws, the flag
                // stays false and the next call builds the sets and registers again.
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                adPlayErrLogged = true;
            }
            // Every call commits, including the first; the dimension map comes from the info
            // object and the measure map from the statistics object.
            VpmMonitor.getInstance().commit("vpm", eventName, adErrInfo.toMap(), errStatisticsInfo.toMap());
        }
    }

    /**
     * Follows the same flow as commitAdPlayErr for the "requestService" event, except that there
     * are no fixed measure names. The measures are only the first call's extStatisticsData keys,
     * and none are registered if that map is null or empty.
     */
    public static void commitRequestErr(MotuRequestErrInfo requestErrInfo, MotuRequestErrStatisticsInfo errStatisticsInfo) {
        if (requestErrInfo == null || errStatisticsInfo == null) {
            PlayerLog.debug("VPM", "requestErrInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitRequestErrInfoStatistics(requestErrInfo, errStatisticsInfo);
        } else {
            String eventName = "requestService";
            // requestErrLogged guards only the schema building and registration; the commit below
            // runs on every non-null call.
            if (!requestErrLogged) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoFormat");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("isSuccess");
                dimensions.add("requestErrorCode");
                dimensions.add("requestErrorMsg");
                dimensions.add("videoPlayType");
                dimensions.add("cdnIP");
                dimensions.add("playWay");
                if (requestErrInfo.extInfoData != null && requestErrInfo.extInfoData.size() > 0) {
                    dimensions.addAll(requestErrInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                if (errStatisticsInfo.extStatisticsData != null && errStatisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(errStatisticsInfo.extStatisticsData.keySet());
                }
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                requestErrLogged = true;
            }
            VpmMonitor.getInstance().commit("vpm", eventName, requestErrInfo.toMap(), errStatisticsInfo.toMap());
        }
    }

    /**
     * Reports a video play error under one of two events chosen by playing: "playing" when true,
     * "beforePlay" when false. Each event has its own flag and is registered separately. playing
     * is a Boolean object and is null-checked before any unboxing, so a null value returns early
     * instead of throwing.
     */
    public static void commitVideoPlayErr(MotuVideoPlayErrInfo videoPlayErrInfo, MotuVideoPlayErrStatisticsInfo videoPlayErrStatisticsInfo, Boolean playing) {
        if (videoPlayErrInfo == null || playing == null || videoPlayErrStatisticsInfo == null) {
            PlayerLog.debug("VPM", "VideoPlayErrInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(videoPlayErrInfo, videoPlayErrStatisticsInfo, playing);
        } else {
            String eventName = "";
            // The sets are built only if the event for this playing value is still unregistered.
            // For example, a first call with true registers "playing". A later call with false
            // still finds beforePlayErrLogged false and registers "beforePlay". A third call with
            // true goes to the else branch.
            if ((playing && !playingErrLogged) || (!playing && !beforePlayErrLogged)) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoFormat");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("isSuccess");
                dimensions.add("videoErrorCode");
                dimensions.add("videoErrorMsg");
                dimensions.add("bussinessType");
                dimensions.add("playWay");
                dimensions.add("videoPlayType");
                dimensions.add("cdnIP");
                dimensions.add("ccode");

                if (videoPlayErrInfo.extInfoData != null && videoPlayErrInfo.extInfoData.size() > 0) {
                    dimensions.addAll(videoPlayErrInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                if (videoPlayErrStatisticsInfo.extStatisticsData != null && videoPlayErrStatisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(videoPlayErrStatisticsInfo.extStatisticsData.keySet());
                }

                if (playing) {
                    eventName = "playing";
                    if (!playingErrLogged) {
                        VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                        playingErrLogged = true;
                    }
                } else {
                    eventName = "beforePlay";
                    if (!beforePlayErrLogged) {
                        VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                        beforePlayErrLogged = true;
                    }
                }
            } else {
                // Reached when the event for this playing value is already registered; the name is
                // picked with the same true/false mapping as above.
                eventName = playing ? "playing" : "beforePlay";
            }
            VpmMonitor.getInstance().commit("vpm", eventName, videoPlayErrInfo.toMap(), videoPlayErrStatisticsInfo.toMap());
        }
    }

    /**
     * Reports an "impairment" event whose fixed measures are impairmentDuration and
     * impairmentInterval, followed by any extension keys.
     */
    public static void commitImpairment(MotuMediaBase impairmentInfo, ImpairmentStatisticsInfo impairmentStatisticsInfo) {
        if (impairmentInfo == null || impairmentStatisticsInfo == null) {
            PlayerLog.debug("VPM", "commitImpairmentStatistic baseInfo or statisticsInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitImpairmentStatistic(impairmentInfo, impairmentStatisticsInfo);
        } else {
            String eventName = "impairment";
            if (!impairmentLogged) {
                // The fixed dimensions here put videoFormat before mediaType, the reverse of the
                // error events, and the LinkedHashSet keeps that order in the registered set.
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("videoFormat");
                dimensions.add("mediaType");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");

                if (impairmentInfo.extInfoData != null && impairmentInfo.extInfoData.size() > 0) {
                    dimensions.addAll(impairmentInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                measures.add("impairmentDuration");
                measures.add("impairmentInterval");
                if (impairmentStatisticsInfo.extStatisticsData != null && impairmentStatisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(impairmentStatisticsInfo.extStatisticsData.keySet());
                }
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                impairmentLogged = true;
            }
            // Dimensions come from toBaseMap() on the MotuMediaBase argument instead of toMap();
            // commitSmoothSwitch does the same.
            VpmMonitor.getInstance().commit("vpm", eventName, impairmentInfo.toBaseMap(), impairmentStatisticsInfo.toMap());
        }
    }

    /**
     * Reports a "fluent" event; playType is among its fixed dimensions, and playFluentSlices and
     * playSlices are its fixed measures.
     */
    public static void commitFluent(FluentInfo fluentInfo, FluentStatisticsInfo statisticsInfo) {
        if (fluentInfo == null || statisticsInfo == null) {
            PlayerLog.debug("VPM", "commitFluentStatistic fluentInfo or statisticsInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitFluentStatistic(fluentInfo, statisticsInfo);
        } else {
            String eventName = "fluent";
            if (!fluentLogged) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("videoFormat");
                dimensions.add("mediaType");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("playType");
                if (fluentInfo.extInfoData != null && fluentInfo.extInfoData.size() > 0) {
                    dimensions.addAll(fluentInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                measures.add("playFluentSlices");
                measures.add("playSlices");
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                fluentLogged = true;
            }
            VpmMonitor.getInstance().commit("vpm", eventName, fluentInfo.toMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Reports a "smoothSwitch" event. The first argument supplies the dimensions: its extInfoData
     * keys at registration and its toBaseMap() values at each commit.
     */
    public static void commitSmoothSwitch(MotuMediaBase smoothSwitchStatistics, SmoothSwitchStatisticsInfo statisticsInfo) {
        if (smoothSwitchStatistics == null || statisticsInfo == null) {
            PlayerLog.debug("VPM", "commitSmoothSwitchStatistics baseInfo or statisticsInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitSmoothSwitchStatistics(smoothSwitchStatistics, statisticsInfo);
        } else {
            String eventName = "smoothSwitch";
            if (!smoothSwitchLogged) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("videoFormat");
                dimensions.add("mediaType");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                if (smoothSwitchStatistics.extInfoData != null && smoothSwitchStatistics.extInfoData.size() > 0) {
                    dimensions.addAll(smoothSwitchStatistics.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                measures.add("smoothSwitchSuccess");
                measures.add("smoothSwitchCounts");
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                smoothSwitchLogged = true;
            }
            VpmMonitor.getInstance().commit("vpm", eventName, smoothSwitchStatistics.toBaseMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Reports the per-play summary as the "onePlay" event. It registers the largest fixed set in
     * this class: thirteen dimensions and nineteen measures before any extension keys.
     */
    public static void commitPlayKey(MotuMediaInfo mediaInfo, MotuStatisticsInfo statisticsInfo) {
        if (mediaInfo == null || statisticsInfo == null) {
            PlayerLog.debug("VPM", "commitPlayKeyStatistics baseInfo or statisticsInfo is null");
            return;
        }

        if (VpmMonitor.useMotuMonitor()) {
            MotuVideoPlayerMonitor.commitPlayKeyStatistics(mediaInfo, statisticsInfo);
        } else {
            String eventName = "onePlay";
            if (!playKeyLogged) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoWidth");
                dimensions.add("videoHeight");
                dimensions.add("videoCode");
                dimensions.add("screenSize");
                dimensions.add("videoFormat");
                dimensions.add("beforeDurationAdtype");
                dimensions.add("playType");
                dimensions.add("playWay");
                dimensions.add("videoProtocol");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");
                if (mediaInfo.extInfoData != null && mediaInfo.extInfoData.size() > 0) {
                    dimensions.addAll(mediaInfo.extInfoData.keySet());
                }

                Set<String> measures = new LinkedHashSet<String>();
                measures.add("adPlayDuration");
                measures.add("videoPlayDuration");
                measures.add("bufferLatency");
                measures.add("videoFirstFrameDuration");
                measures.add("videoFrameRate");
                measures.add("avgVideoBitrate");
                measures.add("avgKeyFrameSize");
                measures.add("impairmentFrequency");
                measures.add("impairmentDuration");
                measures.add("impairmentDegree");
                measures.add("duration");
                measures.add("adUrlReqTime");
                measures.add("adPlayerPrepare");
                measures.add("videoUrlReqTime");
                measures.add("videoPlayerPrepare");
                measures.add("seekDuration");
                measures.add("cdnUrlReqDuration");
                measures.add("seekCount");
                measures.add("videoLocalCacheSize");
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                VpmMonitor.getInstance().register("vpm", eventName, measures, dimensions);
                playKeyLogged = true;
            }
            VpmMonitor.getInstance().commit("vpm", eventName, mediaInfo.toMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Commits a "oneChange" event from caller-built maps, always through VpmMonitor because there
     * is no Motu branch. The registered names are exactly the key sets of the first call's maps. A
     * key first supplied later is not registered, and an empty map on the first call registers no
     * names of that kind.
     */
    public static void commitOneChange(Map<String, String> dimensions, Map<String, Double> measures) {
        if (dimensions == null || measures == null) {
            PlayerLog.debug("VPM", "commitOneChangeStatistics --> param is null.");
            return;
        }

        String eventName = "oneChange";

        if (!oneChangeLogged) {
            Set<String> dimensionSet = new LinkedHashSet<String>();
            if (dimensions != null && dimensions.size() > 0) {
                dimensionSet.addAll(dimensions.keySet());
            }

            Set<String> measureSet = new LinkedHashSet<String>();
            if (measures != null && measures.size() > 0) {
                measureSet.addAll(measures.keySet());
            }

            VpmMonitor.getInstance().register("vpm", eventName, measureSet, dimensionSet);
            oneChangeLogged = true;
        }
        // The caller's maps are passed to commit as given, with no copying or filtering in this
        // method.
        VpmMonitor.getInstance().commit("vpm", eventName, dimensions, measures);
    }

    /**
     * Works like commitOneChange but for the "playHeartbeat" event, with its own flag, so the two
     * events register independent name sets.
     */
    public static void commitHeartBeat(Map<String, String> dimensions, Map<String, Double> measures) {
        if (dimensions == null || measures == null) {
            PlayerLog.debug("VPM", "commitHeartBeatStatistics --> param is null.");
            return;
        }

        String eventName = "playHeartbeat";

        if (!heartBeatLogged) {
            Set<String> dimensionSet = new LinkedHashSet<String>();
            if (dimensions != null && dimensions.size() > 0) {
                dimensionSet.addAll(dimensions.keySet());
            }

            Set<String> measureSet = new LinkedHashSet<String>();
            if (measures != null && measures.size() > 0) {
                measureSet.addAll(measures.keySet());
            }

            VpmMonitor.getInstance().register("vpm", eventName, measureSet, dimensionSet);
            heartBeatLogged = true;
        }
        VpmMonitor.getInstance().commit("vpm", eventName, dimensions, measures);
    }

    public static boolean isSampled(String module, String monitorPoint) {
        // Only the Motu path consults AppMonitor's sampling check; on the VpmMonitor path every
        // module and monitor point counts as sampled.
        return VpmMonitor.useMotuMonitor() ? AppMonitor.Stat.checkSampled(module, monitorPoint) : true;
    }

    /**
     * Records a failure for any module and monitor point passed in. On the VpmMonitor path there
     * is no register call and no null check, so a null errorCode or errorMsg is stored as a null
     * value in the HashMap.
     */
    public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        if (VpmMonitor.useMotuMonitor()) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
        } else {
            Map<String, String> dimensionValueSet = new HashMap<String, String>();
            dimensionValueSet.put("error_code", errorCode);
            dimensionValueSet.put("error_msg", errorMsg);
            // Failures carry no numeric values, so an empty measure map is committed alongside the
            // two-entry dimension map.
            HashMap<String, Double> measureValueSet = new HashMap<String, Double>();
            VpmMonitor.getInstance().commit(module, monitorPoint, dimensionValueSet, measureValueSet);
        }
    }
}
