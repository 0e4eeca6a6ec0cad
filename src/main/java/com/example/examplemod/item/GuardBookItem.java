package com.example.examplemod.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Книга стражи: уровень 1 обучает жителя, уровень N повышает стража уровня N-1. */
public class GuardBookItem extends Item {
    public enum Kind { WARRIOR, RANGER }

    private final Kind kind;
    private final int level;

    public GuardBookItem(Kind kind, int level, Properties properties) {
        super(properties);
        this.kind = kind;
        this.level = level;
    }

    public static boolean isGuardBook(ItemStack stack) {
        return stack.m_41720_() instanceof GuardBookItem;
    }

    /** The book's level; 0 for anything else. */
    public static int getLevel(ItemStack stack) {
        return stack.m_41720_() instanceof GuardBookItem book ? book.level : 0;
    }

    /** The book's kind; null for anything else. */
    public static Kind getKind(ItemStack stack) {
        return stack.m_41720_() instanceof GuardBookItem book ? book.kind : null;
    }
}
