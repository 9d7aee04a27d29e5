// Stand-in for the maker's text-to-speech request: language, text, a flag and the caller's session.
package com.fenrorex.universal.speech;

import com.fenrorex.universal.entity.language.Language;

public class SynthesisData {
    private final Language language;
    private final String text;
    private final boolean mp3;
    private final int session;

    /**
     * @param mp3 kept with the request; the stand-in engines always answer with PCM
     */
    public SynthesisData(Language language, String text, boolean mp3, int session) {
        this.language = language;
        this.text = text;
        this.mp3 = mp3;
        this.session = session;
    }

    public Language getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public int getSession() {
        return session;
    }
}
