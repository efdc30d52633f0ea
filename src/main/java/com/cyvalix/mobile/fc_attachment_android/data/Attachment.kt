package com.cyvalix.mobile.fc_attachment_android.data

import android.os.Parcel
import android.os.Parcelable

/** A stored file: its name, download and preview URLs, content type and file id. */
data class Attachment(
    val fileName: String? = null,
    val originalUrl: String? = null,
    val previewUrl: String? = null,
    val contentType: String? = null,
    val fileId: String? = null,
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(originalUrl)
        parcel.writeString(previewUrl)
        parcel.writeString(contentType)
        parcel.writeString(fileId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Attachment> {
        /** The summary rows' form: file name, download URL, preview URL, content type, file id. */
        operator fun invoke(filename: String?, downloadUrl: String?, url: String?, contentType: String?, id: String?) =
            Attachment(filename, downloadUrl, url, contentType, id)

        /** The full attachment record's form; only the file's name, URLs, content type and id are kept. */
        operator fun invoke(
            id: Long, parentId: Long?, fileName: String?, fileId: String?, fileSize: Long?, uploadedBy: Long?,
            uploadedTime: Long?, downloadUrl: String?, previewUrl: String?, type: Int?, createdTime: Long?,
            contentType: String?, parentModule: String?, attachmentType: Int?,
        ) = Attachment(fileName, downloadUrl, previewUrl, contentType, fileId)

        override fun createFromParcel(parcel: Parcel) = Attachment(parcel)

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
