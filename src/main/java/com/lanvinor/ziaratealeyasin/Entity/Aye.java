package com.lanvinor.ziaratealeyasin.Entity;

/**
 * One row of the prayer: its Arabic line, the Farsi line under it and the name of its audio file
 * under assets/raw ("null" when the row has none).
 */
public class Aye
{
    /**
     * Written from the table row, but no getter exists, so nothing here can read the id back.
     */
    private int id;
    private String arabic;
    private String farsi;
    private String audioName;

    public void setId(int _id)
    {
        id = _id;
    }
    public String getArabic()
    {
        return arabic;
    }
    public void setArabic(String _arabic)
    {
        arabic = _arabic;
    }
    public String getFarsi()
    {
        return farsi;
    }
    public void setFarsi(String _farsi)
    {
        farsi = _farsi;
    }
    /**
     * Check for the "null" marker described above before opening a clip; a row without audio plays
     * nothing when tapped.
     */
    public String getAudioName()
    {
        return audioName;
    }
    public void setAudioName(String _audioName)
    {
        audioName = _audioName;
    }
}
