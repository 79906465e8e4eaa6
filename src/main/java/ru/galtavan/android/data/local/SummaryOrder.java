package ru.galtavan.android.data.local;

// Обертка для хранения выборочного заказа
public class SummaryOrder {

    public String text;

    public String topCategoryCodeName;
}
