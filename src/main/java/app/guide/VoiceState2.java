package app.guide;

import java.io.Serializable;

/**
 * One entry of a voice result: the question (a recognised person's name), its answer (the
 * picture, or "fail"), the reply id and an optional spoken line.
 */
public class VoiceState2 implements Serializable {
    private String question;
    private String answer;
    private String reply;
    private String speech;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }
}
