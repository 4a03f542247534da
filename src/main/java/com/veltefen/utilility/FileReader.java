/*
 * Reads text assets into lists of strings, split either on a fixed separator or on CRLF, and
 * stores string lists as DES-encrypted serialized files in app-private storage. Every method
 * catches its own exceptions, so callers get an empty or partial list rather than an error.
 * getCipher builds the cipher for both directions from one key, so each load method reads only
 * what the matching save or encrypt method wrote. LoadBookmark and SaveBookmark use a fixed file
 * name; LoadUserData and SaveUserData take the name as key.
 */
package com.veltefen.utilility;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileReader {
	/**
	 * Reads the whole asset with one read sized by available() and decodes it with the platform
	 * default charset; an IOException is printed and the list keeps whatever was already added.
	 */
	public static ArrayList<String> getListData(String fileName, Activity contextActivity){
		ArrayList<String> listData = new ArrayList<String>(50);
		try {
			InputStream stream		= contextActivity.getAssets().open(fileName);   
			int size 				= stream.available();
			byte[] buffer 			= new byte[size];
			stream.read(buffer);
			stream.close();

			String strData 			= new String(buffer);
			// split takes a regex, but none of the separator's characters are special, and
			// trailing empty pieces are dropped, so a file ending in the separator adds no empty
			// entry.
			String[] resultData 	= strData.split("##__@@__##");

			String data;
			for(int i = 0; i < resultData.length ; i ++)
			{
				data		= resultData[i];
				// One leading CRLF is removed and a trailing CRLF ensured, so
				// "A\r\n##__@@__##\r\nB" yields "A\r\n" and "B\r\n"; an empty leading piece
				// becomes "\r\n".
				if(data.startsWith("\r\n"))
				{
					data	= data.replaceFirst("\r\n", "");
				}

				if(!data.endsWith("\r\n"))
				{
					data	= data + "\r\n";
				}
				listData.add(data);
			}

		} catch (IOException ioe) { ioe.printStackTrace(); }

		return listData;
	}

	public static ArrayList<String> getAllStrings(String fileName, Activity contextActivity){
		ArrayList<String> listData = new ArrayList<String>(50);
		try {
			InputStream stream		= contextActivity.getAssets().open(fileName);   
			int size 				= stream.available();
			byte[] buffer 			= new byte[size];
			stream.read(buffer);
			stream.close();

			String strData 			= new String(buffer);
			// Only CRLF ends a line: a file using bare LF comes back as one element, and trailing
			// empty lines are dropped by split.
			String[] resultData 	= strData.split("\r\n");

			String data;
			for(int i = 0; i < resultData.length ; i ++)
			{
				data		= resultData[i];

				listData.add(data);
			}

		} catch (IOException ioe) { ioe.printStackTrace(); }

		return listData;
	}


	/**
	 * DESKeySpec uses the first eight bytes of the key and throws if it has fewer; any failure is
	 * printed and null returned, which the callers meet inside their own try blocks.
	 */
	private static Cipher getCipher(String key, int mode) {
		Cipher cipher = null;
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = skf.generateSecret(dks);
			cipher = Cipher.getInstance("DES");
			cipher.init(mode, desKey);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;

	}

	/**
	 * Decrypts an asset with the shared key, then splits and trims the entries exactly as
	 * getListData does; any exception is printed and the list is returned as far as it got.
	 */
	public static ArrayList<String> descryptData(String fileName, Activity contextActivity)
	{
		ArrayList<String> listData = new ArrayList<String>(50);
		try {
			InputStream stream = contextActivity.getAssets().open(fileName);
			Cipher c = getCipher("CHANGEME", Cipher.DECRYPT_MODE);
			CipherInputStream cipher = new CipherInputStream(stream, c); 
			// The buffer is sized from the encrypted stream, and removing padding makes the
			// plaintext shorter, so it fits. Each read returns one chunk, so size sums the reads
			// until the stream ends. An empty asset gives -1, the String constructor throws, and
			// the list stays empty.
			int size 				= stream.available();
			byte[] buffer 			= new byte[size];
			size 					= cipher.read(buffer);
			for (int read; size > 0 && (read = cipher.read(buffer, size, buffer.length - size)) > 0; )
				size += read;
			cipher.close();
			stream.close();

			String strData 			= new String(buffer, 0, size);
			String[] resultData 	= strData.split("##__@@__##");

			String data;
			for(int i = 0; i < resultData.length ; i ++)
			{
				data		= resultData[i];
				if(data.startsWith("\r\n"))
				{
					data	= data.replaceFirst("\r\n", "");
				}

				if(!data.endsWith("\r\n"))
				{
					data	= data + "\r\n";
				}
				listData.add(data);
			}

		} catch (Exception ioe) { ioe.printStackTrace(); }

		return listData;
	}

	public static void encryptData(String fileName, Activity contextActivity)
	{
		try {
			InputStream stream = contextActivity.getAssets().open(fileName);
			// Output goes to app-private storage under the asset name prefixed with encrypted_,
			// replacing any earlier file of that name.
			FileOutputStream fos = contextActivity.openFileOutput("encrypted_" + fileName, contextActivity.MODE_PRIVATE);
			Cipher c = getCipher("CHANGEME", Cipher.ENCRYPT_MODE);

			CipherOutputStream cipher = new CipherOutputStream(fos, c);		
			int size 				= stream.available();
			byte[] buffer 			= new byte[size];			  
			stream.read(buffer);
			stream.close();
			cipher.write(buffer);
			cipher.flush();
			// Closing the cipher stream finishes the cipher and writes the final padded block;
			// without it the file would be cut short.
			cipher.close();
			stream.close();
		} catch (Exception ioe) { ioe.printStackTrace(); }
	}

	/**
	 * Serializes the whole list as one object through the cipher into the private file named by
	 * key, replacing its content. IOExceptions are ignored, so a failed save is silent.
	 */
	public static void SaveUserData(ArrayList<String> list, Activity contextActivity, String key) 
	{
		try (FileOutputStream fos = contextActivity.openFileOutput(key , contextActivity.MODE_PRIVATE))
		{

			Cipher c = getCipher("CHANGEME", Cipher.ENCRYPT_MODE);

			CipherOutputStream cipher = new CipherOutputStream(fos, c);

			ObjectOutput out = new ObjectOutputStream(cipher);
			out.writeObject(list);
			out.flush();
			// Closing the object stream also closes the cipher stream beneath it, which writes the
			// final block before the file closes.
			out.close();
			cipher.close();
			fos.close();		
		} catch (IOException e) {}
	}

	/**
	 * The cast is unchecked, so whatever list the file holds is returned as strings. A missing
	 * file, a different key or a damaged stream lands in the empty catch and returns the empty
	 * list made above.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> LoadUserData(Activity contextActivity, String key)
	{
		ArrayList<String> list	= new ArrayList<String>();

		try (FileInputStream foi = contextActivity.openFileInput(key))
		{

			Cipher c = getCipher("CHANGEME", Cipher.DECRYPT_MODE);

			CipherInputStream cipher = new CipherInputStream(foi, c);  

			ObjectInputStream input = new ObjectInputStream(cipher);

			list = (ArrayList<String>) input.readObject();

			cipher.close();
			foi.close();
			input.close();
		}
		catch(Exception e){}

		return list;
	}

	/**
	 * Same steps as LoadUserData with the fixed file name Favorite, which SaveBookmark writes.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> LoadBookmark(Activity contextActivity)
	{
		ArrayList<String> list	= new ArrayList<String>();

		try (FileInputStream foi = contextActivity.openFileInput("Favorite"))
		{

			Cipher c = getCipher("CHANGEME", Cipher.DECRYPT_MODE);

			CipherInputStream cipher = new CipherInputStream(foi, c);  

			ObjectInputStream input = new ObjectInputStream(cipher);

			list = (ArrayList<String>) input.readObject();

			cipher.close();
			foi.close();
			input.close();
		}
		catch(Exception e){}

		return list;
	}

	/**
	 * Same steps as SaveUserData with the fixed file name Favorite, read back by LoadBookmark.
	 */
	public static void SaveBookmark(ArrayList<String> list, Activity contextActivity)
	{
		try (FileOutputStream fos	= contextActivity.openFileOutput("Favorite" , contextActivity.MODE_PRIVATE))
		{
			Cipher c = getCipher("CHANGEME", Cipher.ENCRYPT_MODE);
			CipherOutputStream cipher = new CipherOutputStream(fos, c); 
			ObjectOutput out = new ObjectOutputStream(cipher);
			out.writeObject(list);
			out.flush();
			out.close();
			cipher.close();
			fos.close();		
		} catch (IOException e) {}
	}
}
