/*
 * Groups a Publish, Live, Playback and Play object with a nropEnable string, each read and written
 * through plain getters and setters without checks. Unset members stay null. Java serialization of
 * an instance succeeds only if the referenced Publish, Live, Playback and Play objects are
 * serializable themselves.
 */
package net.nordetec.tule.model.liveradio;

import java.io.Serializable;

public class Hosts implements Serializable {


    private Publish publish;

    private Live live;
    private Playback playback;
    private Play play;

    private String nropEnable;

    public Publish getPublish() {
        return publish;
    }

    public void setPublish(Publish publish) {
        this.publish = publish;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Playback getPlayback() {
        return playback;
    }

    public void setPlayback(Playback playback) {
        this.playback = playback;
    }

    public Play getPlay() {
        return play;
    }

    public void setPlay(Play play) {
        this.play = play;
    }

    public String getNropEnable() {
        return nropEnable;
    }

    public void setNropEnable(String nropEnable) {
        this.nropEnable = nropEnable;
    }
}
