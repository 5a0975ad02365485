/*
 * MyBatis type handler that stores a dictionary enum as its code string in CHAR or VARCHAR
 * columns. Reads go through getEnumInstance, which asks a set of per-enum handlers to resolve the
 * code; writes need no lookup.
 */
package com.gitee.valberix.handle;

import com.gitee.valberix.base.BaseDictionaryEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.TypeHandler;

/**
 * mybatis枚举通用处理类
 */
@MappedJdbcTypes({JdbcType.CHAR, JdbcType.VARCHAR})
public class DictionaryEnumsHandler<E extends BaseDictionaryEnum> extends BaseTypeHandler<E> {

    private final Set<TypeHandler<E>> dictionaryEnumHandlers;

    public DictionaryEnumsHandler(Set<TypeHandler<E>> dictionaryEnumHandlers) {
        this.dictionaryEnumHandlers = dictionaryEnumHandlers;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler calls this only for non-null parameters, so parameter is not null here.
        ps.setString(i, parameter.getCode());
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return getEnumInstance(rs.getString(columnName));
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return getEnumInstance(rs.getString(columnIndex));
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return getEnumInstance(cs.getString(columnIndex));
    }

    @SuppressWarnings("unchecked")
    private E getEnumInstance(String code) {
        // A SQL NULL column reads as null without consulting any handler.
        if (code == null) {
            return null;
        }

        E enumInstance = null;
        // Handlers are tried in the set's iteration order and the first non-null match wins, so
        // when two enums share a code (possible when duplicates only log) the result depends on
        // that order. Entries that are not DictionaryEnumHandler are skipped, and an unmatched
        // code yields null.
        for (TypeHandler<E> dictionaryEnumHandler : dictionaryEnumHandlers) {
            if (!(dictionaryEnumHandler instanceof DictionaryEnumHandler)) continue;

            enumInstance = (E) ((DictionaryEnumHandler<?>) dictionaryEnumHandler).getEnumInstance(code);
            if (enumInstance != null) break;
        }

        return enumInstance;
    }

}
