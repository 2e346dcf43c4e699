/*
 * Carries an album id, a tv id, a collection id and a play flag as an event-bus message that can
 * also be sent in an Android Parcel. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, after the superclass's own data, and CREATOR rebuilds instances
 * through that constructor. reset puts the fields back to their initial values after the
 * superclass reset.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.ParcelTool;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@SuppressWarnings("serial")
public class QimoPushVideoData extends BaseEventBusMessageEvent<QimoPushVideoData> implements Parcelable
{

	protected String mAlbumId;
	protected String mTvId;
	protected String mCollectionId;
	protected boolean mNeedPlay = false;

	public QimoPushVideoData(String albumId, String tvId, String collectionId, boolean needPlay)
	{
		mAlbumId = albumId;
		mTvId = tvId;
		mCollectionId = collectionId;
		mNeedPlay = needPlay;
	}

	public String getAlbumId()
	{
		return mAlbumId;
	}

	public String getTvId()
	{
		return mTvId;
	}

	public String getCollectionId()
	{
		return mCollectionId;
	}

	public boolean needPlay()
	{
		return mNeedPlay;
	}

	@Override
	public void reset()
	{
		super.reset();
		mAlbumId = null;
		mTvId = null;
		mCollectionId = null;
		// False matches the field initializer, so a reset object reads the same as one built with
		// needPlay false.
		mNeedPlay = false;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Superclass data goes first; the Parcel constructor calls super(in) before its own reads,
		// so the two sequences must stay in the same order.
		super.writeToParcel(dest, flags);
		dest.writeString(mAlbumId);
		dest.writeString(mTvId);
		dest.writeString(mCollectionId);
		// Must be read back with ParcelTool.readBooleanFromParcel at the same position, as the
		// constructor does after the three strings.
		ParcelTool.writeBooleanToParcel(dest, mNeedPlay);
	}

	public QimoPushVideoData(Parcel in)
	{
		super(in);
		mAlbumId = in.readString();
		mTvId = in.readString();
		mCollectionId = in.readString();
		mNeedPlay = ParcelTool.readBooleanFromParcel(in);
	}

	public static final Parcelable.Creator<QimoPushVideoData> CREATOR = new Parcelable.Creator<QimoPushVideoData>()
	{
		@Override
		public QimoPushVideoData createFromParcel(Parcel source)
		{
			return new QimoPushVideoData(source);
		}

		@Override
		public QimoPushVideoData[] newArray(int size)
		{
			return new QimoPushVideoData[size];
		}
	};

}
