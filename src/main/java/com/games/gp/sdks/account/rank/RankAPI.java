package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;

import java.util.Arrays;

/**
 * 排行榜 API
 *
 */
public class RankAPI {
    /**
     * Arrays.deepToString renders the varargs as a list, for example [a, b].
     */
    private static void printLog(String name, String... params) {
        Logger.i("call method " + name + " and param is " + Arrays.deepToString(params));
    }

    /**
     * 设置 PVP 档案，异步
     *
     * @param archive  档案数据
     * @param callback 回调
     */
    public static void setPvpArchiveT(final String archive, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String setArchServer = CommonRankBiz.getInstance().setPvpArchive(archive);
                if (callback != null) {
                    callback.onResult(setArchServer);
                }

            }
        };
        t.start();
    }

    /**
     * 从服务器获取 PVP 档案，异步
     *
     * @param typeId   档案类型
     * @param callback 回调
     */
    public static void getPvpArchiveT(final String typeId, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String pvpArchServer = CommonRankBiz.getInstance().getPvpArchive(typeId);
                if (callback != null) {
                    callback.onResult(pvpArchServer);
                }

            }
        };
        t.start();
    }

    /**
     * 获取排行榜。按 rank 排行，异步
     *
     * @param rankTypeId 类型
     * @param start      开始排名（rank 排名），负数按 0 处理
     * @param end        结束排名（rank 排名），负数按 0 处理
     * @param old        获取之前的排行榜
     * @param callback   回调
     */
    public static void getPvpRankT(final String rankTypeId, final int start, final int end, final boolean old,
                                   final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String getPvpRankServer = CommonRankBiz.getInstance().getPvpRank(rankTypeId, start, end, old);
                if (callback != null) {
                    callback.onResult(getPvpRankServer);
                }

            }
        };
        t.start();
    }

    /**
     * 设置个人排名信息，异步
     *
     * @param rankTypeId 类型
     * @param value      设置的值
     * @param callback   回调
     */
    public static void setPvpRankT(final String rankTypeId, final float value, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String setPvpRankServer = CommonRankBiz.getInstance().setPvpRank(rankTypeId, value);
                if (callback != null) {
                    callback.onResult(setPvpRankServer);
                }

            }
        };
        t.start();
    }

    /**
     * 获取周围对手，异步
     *
     * @param typeId   类型
     * @param userFuid 需要获取对手的用户 FUID
     * @param callback 回调
     */
    public static void getPvpRivalT(final String typeId, final String userFuid, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String pvpRivalServer = CommonRankBiz.getInstance().getPvpRival(typeId, userFuid);

                if (callback != null) {
                    callback.onResult(pvpRivalServer);
                }
            }
        };
        t.start();
    }

    /**
     * 获取周围对手，异步
     *
     * @param typeId   类型
     * @param value    对手的大概数值
     * @param callback 回调
     */
    public static void getPvpNearUsersT(final String typeId, final float value, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String getNearUsersServer = CommonRankBiz.getInstance().getPvpNearUsers(typeId, value);
                if (callback != null) {
                    callback.onResult(getNearUsersServer);
                }

            }
        };
        t.start();
    }

    //----------------------------Rank-------------------


    /**
     * 设置排行榜
     *
     * @param rankTypeId    类型
     * @param score         比较分数大小
     * @param score_ext     积分相同比较规则
     * @param blackExtRules 黑名单扩展规则
     * @param callback      回调
     */
    public static void setRanksT(final String rankTypeId, final float score, final float score_ext, final String blackExtRules, final Action<String> callback) {
        // Same as the overload below, with info sent as "".
        setRanksT(rankTypeId, score, score_ext, "", blackExtRules, callback);
    }

    /**
     * 设置排行榜
     *
     * @param rankTypeId    类型
     * @param score         比较分数大小
     * @param score_ext     积分相同比较规则
     * @param info          用户其他信息
     * @param blackExtRules 黑名单扩展规则
     * @param callback      回调
     */
    public static void setRanksT(final String rankTypeId, final float score, final float score_ext, final String info, final String blackExtRules, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String setRanksServer = CommonRankBiz.getInstance().setRanks(rankTypeId, score, score_ext, info, blackExtRules);
                if (callback != null) {
                    callback.onResult(setRanksServer);
                }

            }
        };
        t.start();
    }

    /**
     * 获取排行榜
     *
     * @param typeId        类型
     * @param limit         要获取多少排行榜的数据
     * @param blackExtRules 黑名单扩展规则
     * @param callback      回调
     */
    public static void getRanksT(final String typeId, final int limit, final String blackExtRules, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String getRankServer = CommonRankBiz.getInstance().getRanks(typeId, limit, blackExtRules);
                if (callback != null) {
                    callback.onResult(getRankServer);
                }

            }
        };
        t.start();
    }

    /**
     * 获取周围排行榜
     *
     * @param rankTypeId 类型
     * @param top100uids 仅打印到日志，不随请求发送
     * @param callback   回调
     */
    public static void getR100(final String rankTypeId, final String top100uids, final Action<String> callback) {
        // Logged on the calling thread before the request thread starts.
        printLog("getR100", rankTypeId, top100uids);
        Thread t = new Thread() {
            @Override
            public void run() {
                // Only rankTypeId reaches the request.
                String getR100Server = CommonRankBiz.getInstance().getR100(rankTypeId);
                if (callback != null) {
                    callback.onResult(getR100Server);
                }

            }
        };
        t.start();
    }

    /**
     * 通用接口请求，异步
     *
     * @param action   接口动作
     * @param param    参数
     * @param callback 回调
     */
    public static void getCommonDataT(final String action, final String param, final Action<String> callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String getCommonDataServer = CommonRankBiz.getInstance().getCommonData(action, param);
                if (callback != null) {
                    callback.onResult(getCommonDataServer);
                }

            }
        };
        t.start();
    }

    /**
     * 过滤屏蔽词
     *
     * @param type     类型
     * @param param    参数
     * @param callback 回调(返回checkCmn)
     */
    public static void checkCommonFilterT(final String type, final String param, final Action<String> callback) {
        Thread t = new Thread(){
            @Override
            public void run() {
                String checkCmn = CommonRankBiz.getInstance().checkCommonFilter(type, param);
                if (callback != null) {
                    callback.onResult(checkCmn);
                }
            }
        };
        t.start();
    }

}
