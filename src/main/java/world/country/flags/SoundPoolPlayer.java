/*
 * Preloads eighteen raw sound resources into one SoundPool and plays them by resource id. The
 * constructor maps each resource id to the sound id the pool returns; playShortResource looks that
 * id up and plays it unless Globales.soundOn is false; release frees the pool.
 */
package world.country.flags;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolPlayer
{
    private SoundPool           mShortPlayer= null;
    /**
     * Keys are R.raw resource ids, and values are the Integer sound ids returned by
     * SoundPool.load.
     */
    private HashMap             mSounds = new HashMap();

    public SoundPoolPlayer(Context pContext)
    {
        // setup Soundpool
        this.mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        // load returns at once and decodes in the background, so a play soon after construction
        // can be silent.
        mSounds.put(R.raw.error, this.mShortPlayer.load(pContext, R.raw.error, 99));
        mSounds.put(R.raw.correcto, this.mShortPlayer.load(pContext, R.raw.correcto, 99));
        mSounds.put(R.raw.incorrecto, this.mShortPlayer.load(pContext, R.raw.incorrecto, 99));
        mSounds.put(R.raw.tap1, this.mShortPlayer.load(pContext, R.raw.tap1, 99));
        mSounds.put(R.raw.tap2, this.mShortPlayer.load(pContext, R.raw.tap2, 99));
        mSounds.put(R.raw.win, this.mShortPlayer.load(pContext, R.raw.win, 99));
        mSounds.put(R.raw.letter1, this.mShortPlayer.load(pContext, R.raw.letter1, 99));
        mSounds.put(R.raw.letter2, this.mShortPlayer.load(pContext, R.raw.letter2, 99));
        mSounds.put(R.raw.back, this.mShortPlayer.load(pContext, R.raw.back, 99));
        mSounds.put(R.raw.next, this.mShortPlayer.load(pContext, R.raw.next, 99));
        mSounds.put(R.raw.boom, this.mShortPlayer.load(pContext, R.raw.boom, 99));
        mSounds.put(R.raw.magic, this.mShortPlayer.load(pContext, R.raw.magic, 99));
        mSounds.put(R.raw.yes, this.mShortPlayer.load(pContext, R.raw.yes, 99));
        mSounds.put(R.raw.bravo, this.mShortPlayer.load(pContext, R.raw.bravo, 99));
        mSounds.put(R.raw.applause, this.mShortPlayer.load(pContext, R.raw.applause, 99));
        mSounds.put(R.raw.yeah, this.mShortPlayer.load(pContext, R.raw.yeah, 99));
        mSounds.put(R.raw.ohno, this.mShortPlayer.load(pContext, R.raw.ohno, 99));
        mSounds.put(R.raw.pasastenivel, this.mShortPlayer.load(pContext, R.raw.pasastenivel, 99));

    }

    // Play a given sound in the SoundPool
    public void playShortResource(int piResource,float volumen)
    {
        if (Globales.soundOn==false) {return;}
        // Only the eighteen resources loaded above are keys; for any other id, get returns null
        // and the unboxing throws NullPointerException.
        int iSoundId = (Integer)mSounds.get(piResource);
        // Same volume on both channels, priority 1, no loop, normal rate 1f.
        this.mShortPlayer.play(iSoundId, volumen, volumen, 1, 0, 1f);
    }

    // Cleanup
    public void release()
    {
        // Call this last: mShortPlayer is null afterwards, so a later play with sound on, or a
        // second release, throws NullPointerException.
        this.mShortPlayer.release();
        this.mShortPlayer = null;
    } // end cleanup

}
