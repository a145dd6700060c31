/*
 * Stands in for the backend's endpoints of the word study pages: the synonym analysis (wordsimilar)
 * and the similar-word groups (wordgroup) from data/wordstudy.json, the favourites (addword in the
 * signed API, word_operate in the form API) kept in Store.User.favorites(), and the pronunciation
 * score of a recording (audioscore, stt). The score stands in for a speech engine: it is the share of
 * the recording's 20 ms frames that are voiced (loud enough), so silence scores 0; a recording under
 * half a second is refused. Word rows and word tasks are in WordApi, the word book in UserApi.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class WordStudyApi {
    private static final int RATE = 16000;

    private WordStudyApi() {
    }

    static void register() {
        // [title, content]
        Backend.signed("v3/bookdata/wordsimilar", p -> {
            JSONArray similar = data().getJSONObject("similar").getJSONArray(p.get("similarid"));
            if (similar == null) {
                throw new Backend.Refused(1, "没有该辨析");
            }
            return similar;
        });
        // ["title|content##title|content..."]
        Backend.signed("v3/bookdata/wordgroup", p -> {
            String group = data().getJSONObject("group").getString(p.get("groupid"));
            if (group == null) {
                throw new Backend.Refused(1, "没有该词组");
            }
            return List.of(group);
        });
        // unit "-1" takes the word out of the word book, any other unit puts it in
        Backend.signed("v3/wordbook/addword", p -> {
            if ("-1".equals(p.get("unitid"))) {
                Store.of(p).favorites().remove(p.get("wordid"));
            } else {
                Store.of(p).favorites().add(p.get("wordid"));
            }
            return List.of();
        });
        Backend.form("index.php/api/word_operate", p -> {
            if ("favorite".equals(p.get("action"))) {
                Store.of(p).favorites().add(p.get("word_id"));
            } else if ("remove_favorite".equals(p.get("action"))) {
                Store.of(p).favorites().remove(p.get("word_id"));
            } else {
                throw new Backend.Refused(1, "未知操作");
            }
            return "{\"code\":0}";
        });
        // [score]
        Backend.signed("v3/Ufiles/audioscore", p -> List.of(score(Backend.upload("AudioScore"))));
        Backend.form("index.php/api/stt", p -> "{\"score\":" + score(Backend.upload("audio")) + "}");
    }

    /** 0-100 from 16 kHz 16 bit mono PCM, after a WAV header if there is one. */
    static int score(byte[] audio) {
        int start = audio != null && audio.length >= 44 && new String(audio, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") ? 44 : 0;
        int samples = audio == null ? 0 : (audio.length - start) / 2;
        if (samples < RATE / 2) {
            throw new Backend.Refused(1, "录音太短，请重新录音。");
        }
        int frame = RATE / 50;
        int frames = samples / frame;
        int voiced = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < frame; i++) {
                int at = start + 2 * (f * frame + i);
                short value = (short) ((audio[at] & 0xff) | (audio[at + 1] << 8));
                sum += (double) value * value;
            }
            if (Math.sqrt(sum / frame) > 500) {
                voiced++;
            }
        }
        return Math.round(100f * voiced / frames);
    }

    private static JSONObject data() throws IOException {
        return (JSONObject) Backend.json("wordstudy.json");
    }
}
