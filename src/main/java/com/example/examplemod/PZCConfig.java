package com.example.examplemod;

/** Настройки мода; код кровавой луны читает поля напрямую. */
public final class PZCConfig {
    private PZCConfig() {}

    /** Дней между кровавыми лунами после первой победы над личом; 0 и меньше — луны нет. */
    public static int bloodMoonIntervalDays = 7;
    public static int bloodMoonWaveIntervalSeconds = 60;
    /** Групп в одной волне. */
    public static int bloodMoonWaveGroupCount = 4;
    public static int zombieGroupMinSize = 2;
    public static int zombieGroupMaxSize = 6;
    /** Множитель размера групп. */
    public static double bloodMoonSpawnScale = 1.0D;
    /** Скорость, с которой нежить ломает блоки (1 — блок за 60 тиков). */
    public static double bloodMoonBreakStrength = 1.0D;
    /** Как далеко член группы может отойти от лидера. */
    public static double zombieGroupRadius = 8.0D;
}
