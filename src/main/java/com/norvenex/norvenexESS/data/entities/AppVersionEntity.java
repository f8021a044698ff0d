package com.norvenex.norvenexESS.data.entities;

/**
 * Latest app version as published by the server. appVersion holds the raw response text, JSON
 * whose "VersionName" SplashPresenter compares with the installed version.
 */
public class AppVersionEntity extends Entity {

    public String appVersion;
}
