package com.gitee.valberix.handle;

import com.gitee.valberix.base.BaseDictionaryEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;

/**
 * mybatis单个字典枚举处理类
 */
// includeNullJdbcType also replaces MyBatis's default enum handler for parameters given without a
// jdbcType, which MyBatis may already have registered for the enum while parsing statements.
@MappedJdbcTypes(value = {JdbcType.CHAR, JdbcType.VARCHAR}, includeNullJdbcType = true)
public class DictionaryEnumHandler<E extends BaseDictionaryEnum> extends BaseTypeHandler<E> {

    private final E[] enumConstants;

    public DictionaryEnumHandler(Class<E> type) {
        this.enumConstants = type.getEnumConstants();
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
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

    /**
     * The constant of this enum with the given code, or null when the enum has no such code.
     */
    public E getEnumInstance(String code) {
        for (E enumConstant : enumConstants) {
            if (enumConstant.getCode().equals(code)) {
                return enumConstant;
            }
        }
        return null;
    }

}
