/*
 * Keeps one shared static list of SonidoPlayable objects. PreloadSounds fills the list, and
 * PlayPreloadedSound searches it and plays the first entry whose sonido field equals the requested
 * resource id. PreloadSounds needs a Context and must run first for its sounds to be found; any
 * other id is appended the first time it is requested.
 */
package world.country.flags;

import android.content.Context;

import java.util.ArrayList;

public class AudioPlayer {

	public static ArrayList<SonidoPlayable> preloaded = new ArrayList<SonidoPlayable>();
	
	/**
	 * Appends without checking what is already stored, so each call adds every sound again;
	 * R.raw.applause is added twice here, and lookups play the first of the two.
	 */
	public static void PreloadSounds(Context c){
		preloaded.add(new SonidoPlayable(R.raw.ohno,c));
		preloaded.add(new SonidoPlayable(R.raw.applause,c));
		preloaded.add(new SonidoPlayable(R.raw.bravo,c));
		preloaded.add(new SonidoPlayable(R.raw.yes,c));
		preloaded.add(new SonidoPlayable(R.raw.yeah,c));
		preloaded.add(new SonidoPlayable(R.raw.applause,c));
		preloaded.add(new SonidoPlayable(R.raw.tap1,c));
		preloaded.add(new SonidoPlayable(R.raw.magic,c));
		preloaded.add(new SonidoPlayable(R.raw.boom,c));
		preloaded.add(new SonidoPlayable(R.raw.error,c));
		preloaded.add(new SonidoPlayable(R.raw.next,c));
		preloaded.add(new SonidoPlayable(R.raw.back,c));
		preloaded.add(new SonidoPlayable(R.raw.tap2,c));
		
		preloaded.add(new SonidoPlayable(R.raw.letter1,c));
		preloaded.add(new SonidoPlayable(R.raw.letter2,c));
		
		preloaded.add(new SonidoPlayable(R.raw.pasastenivel,c));
		
		
	}
	
/**
 * Linear search by resource id. On a miss the new SonidoPlayable is stored but this call starts no
 * playback, so the sound plays from the next request with the same id.
 */
public static void PlayPreloadedSound(int sonido,Context c){
		// verifica si ya esta pre cargado a traves de ArrayList
		for(int i=0; i<preloaded.size(); i++){
			System.out.println("SONIDO ENCONTRADO! MIRADO => " + preloaded.get(i).sonido);
			//Si ya esta pre cargado... No hace nada
			if(preloaded.get(i).sonido == sonido){
				//lo pone a reproducir...
				preloaded.get(i).play();
				System.out.println("SONIDO ENCONTRADO!");
				return;
			}
		}
		//Si no, lo agrega al ArrayList
		preloaded.add(new SonidoPlayable(sonido,c));
		
	}
}
