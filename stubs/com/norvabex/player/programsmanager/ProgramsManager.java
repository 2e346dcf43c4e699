// Stand-in for the native programs (preload) manager: keeps the queue it is given and preloads nothing.
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates preload managers. The manager keeps at most max programs; the status lists each queued
 * program with preloaded 0, since nothing is downloaded.
 */
public class ProgramsManager implements IMctoProgramsManager {
    private final IMctoProgramsManagerHandler handler;
    private final List<MctoPlayerMovieParams> programs = new ArrayList<>();
    private int max = Integer.MAX_VALUE;

    private ProgramsManager(IMctoProgramsManagerHandler handler) {
        this.handler = handler;
    }

    public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler handler)
            throws ProgramsManagerInvalidException {
        if (handler == null) {
            throw new ProgramsManagerInvalidException("no handler");
        }
        return new ProgramsManager(handler);
    }

    @Override
    public synchronized void PushBack(MctoPlayerMovieParams params) {
        add(params, false);
    }

    @Override
    public synchronized void PushFront(MctoPlayerMovieParams params) {
        add(params, true);
    }

    private void add(MctoPlayerMovieParams params, boolean front) {
        if (params == null) {
            return;
        }
        remove(params.tvid);
        if (front) {
            programs.add(0, params);
        } else {
            programs.add(params);
        }
        while (programs.size() > max) {
            MctoPlayerMovieParams dropped = programs.remove(programs.size() - 1);
            handler.OnProgramDeleted(describe(dropped, 1));
        }
        handler.OnProgramPushed(describe(params, 1));
    }

    private boolean remove(String tvId) {
        Iterator<MctoPlayerMovieParams> it = programs.iterator();
        while (it.hasNext()) {
            MctoPlayerMovieParams p = it.next();
            if (p.tvid != null && p.tvid.equals(tvId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void Delete(MctoPlayerMovieParams params) {
        if (params != null && remove(params.tvid)) {
            handler.OnProgramDeleted(describe(params, 1));
        }
    }

    @Override
    public synchronized String GetStatus() {
        JSONArray array = new JSONArray();
        for (MctoPlayerMovieParams p : programs) {
            JSONObject item = new JSONObject();
            try {
                item.put("tvid", p.tvid);
                item.put("preloaded", 0);
            } catch (JSONException ignored) {
                // keys and values are plain
            }
            array.put(item);
        }
        return array.toString();
    }

    @Override
    public synchronized void SetMax(int max) {
        this.max = Math.max(max, 0);
    }

    /** Commands are not understood without the engine; the answer is an empty JSON object. */
    @Override
    public String InvokeMctoProgramsManagerCommand(int command, String params) {
        return "{}";
    }

    @Override
    public void Login(MctoPlayerUserInfo userInfo) {
    }

    private static String describe(MctoPlayerMovieParams params, int result) {
        JSONObject json = new JSONObject();
        try {
            json.put("tvid", params.tvid);
            json.put("result", result);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        return json.toString();
    }
}
