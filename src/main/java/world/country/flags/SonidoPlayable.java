package world.country.flags;

import android.content.Context;

/**
 * One entry of AudioPlayer's preloaded list. Every entry plays through one shared SoundPoolPlayer,
 * which already loads each sound that AudioPlayer plays.
 */
public class SonidoPlayable {

    private static SoundPoolPlayer player;

    public int sonido;

    public SonidoPlayable(int sonido, Context c) {
        this.sonido = sonido;
        if (player == null) {
            player = new SoundPoolPlayer(c.getApplicationContext());
        }
    }

    public void play() {
        player.playShortResource(sonido, 1f);
    }
}
