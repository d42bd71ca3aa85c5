/*
 * Describes one speech voice for the TTS SDK: its identity and display text, the engine type, and
 * the model and data directories it loads from. It also holds download and selection state for
 * showing the voice in a list. String fields start as empty strings, so reads need no null check
 * until a setter stores null, while engineType starts null. The boolean flags and downloadProgress
 * are independent fields that the class never reconciles, so code finishing a download has to
 * update isDownloading, isDownloaded and the progress itself.
 */
package com.brirevik.android.app.data.model;

import com.example.yj_tts_sdk.model.TTSEngineType;

import java.io.Serializable;

public class TimbreBean implements Serializable {

    private String languageCode = "";
    private String audioUrl = "";  // 试音URL
    private String timbreId = "";
    private String timbreName = "";
    private String toneDescription = "" ;
    private String gender = "";
    /**
     * Typed by the SDK's TTSEngineType and null on a new instance, so code that switches on it
     * must handle the unset case.
     */
    private TTSEngineType engineType;
    private String modelDir = "";   // 模型文件夹
    private String dataDir = ""; // 模型文件资源文件
    /**
     * Separate from isSelected, which has its own field and setter, so a voice can be selected
     * without being in use and the reverse.
     */
    private boolean isUsed;  // 是否正在使用
    private boolean isDownloaded;
    private boolean isDownloading;
    private boolean isSelected;
    private boolean isPaused;
    /**
     * Stored as given with no range check, and nothing ties it to isDownloaded, so setting 100
     * does not flip that flag.
     */
    private int downloadProgress;
    /**
     * A double, so fractional sizes are kept; this class does not fix the unit.
     */
    private double fileSize; // 文件大小


    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDataDir() {
        return dataDir;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public TTSEngineType getEngineType() {
        return engineType;
    }

    public double getFileSize() {
        return fileSize;
    }

    public String getGender() {
        return gender;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getModelDir() {
        return modelDir;
    }

    public String getTimbreId() {
        return timbreId;
    }

    public String getTimbreName() {
        return timbreName;
    }

    public String getToneDescription() {
        return toneDescription;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setEngineType(TTSEngineType engineType) {
        this.engineType = engineType;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimbreId(String timbreId) {
        this.timbreId = timbreId;
    }

    public void setTimbreName(String timbreName) {
        this.timbreName = timbreName;
    }

    public void setToneDescription(String toneDescription) {
        this.toneDescription = toneDescription;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
